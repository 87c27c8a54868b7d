package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.xml.Fundeweb;

/**
 * Clase encargada de obtener y gestionar los datos propios del entorno en el
 * que se esta ejecutando el wizard.
 */
public class EntornoUtil {

    /**
     * Referencia al logger.
     */
    private static Logger log = Logger.getLogger(EntornoUtil.class.getName());

    /**
     * Recupera el nombre del sistema operativo
     * 
     * @return El nombre del sistema operativo.
     */
    public static String getSO() {
        // Keeps the first three characters, lowercased. A value shorter than three characters
        // throws StringIndexOutOfBoundsException.
        return Os.OS_NAME.substring(0, 3).toLowerCase();
    }

    /**
     * Obtiene el dominio donde se encuentra el usuario
     * 
     * @return Nombre del dominio
     */
    public static String getUserDomain() {
        return System.getenv("USERDOMAIN");
    }

    /**
     * Obtiene el perfil del usuario actual
     * 
     * @return Perfil del usuario
     */
    public static String getUserProfile() {
        return System.getProperty("user.home");
    }

    /**
     * Recupera la arquitectura en base al usuario
     * 
     * @return arquitectura en base al usuario.
     */
    public static String getArquitectura() {
        if (Os.is64Bits()) {
            return "64";
        }
        return "32";
    }

    /**
     * Obtiene la ruta de instalacion
     * 
     * @return la ruta de instalacion
     */
    public static String getFundeWebHomeEnv() {
        // "C:" is the fallback whenever isEntornoConfigurado rejects FUNDEWEB_HOME, and it has no
        // trailing separator.
        if (isEntornoConfigurado()) {
            return System.getenv("FUNDEWEB_HOME");
        } else {
            return "C:";
        }
    }

    /**
     * Obtiene la ruta de configuracion del usuario
     * 
     * @return Ruta utilizada para almacenar la configuracion del usuario
     */
    public static String getFundeWebUserHomeEnv() {
        // Only null falls back here. An empty FUNDEWEB_USER_HOME is returned as it is, unlike
        // FUNDEWEB_HOME.
        if (System.getenv("FUNDEWEB_USER_HOME") != null) {
            return System.getenv("FUNDEWEB_USER_HOME");
        } else {
            return "C:";
        }
    }

    /**
     * Recuoeramos en entorno configurado
     * 
     * @return true si entorno configurado
     */
    public static boolean isEntornoConfigurado() {
        if (!StringUtil.esCadenaVacia(System.getenv("FUNDEWEB_HOME"))) {
            log.info("Variable de entorno FUNDEWEB_HOME encontrada");
            return true;
        }
        log.info("No se encontró FUNDEWEB_HOME");
        return false;

    }

    /**
     * Metodo que se encarga de eliminar todas las variables guardadas en el
     * entorno.
     * 
     * @return true si la operacion es consistente
     */
    public static boolean eliminaVariablesEntorno() {
        log.info("Eliminamos las variables de entorno");
        return CommandFactory.getInstance().deleteEnvironmentVariable()
                .execute();

    }

    /**
     * Metodo que se encarga de crear todas las variables para el entorno.
     * 
     * @return true si la operacion es consistente
     */
    public static boolean crearVariablesEntorno(String ruta, String versionPadre) {
        log.info("Creamos las variables de entorno");
        return CommandFactory.getInstance()
                .createEnvironmentVariable(ruta, versionPadre).execute();
    }

    /**
     * Obtiene el contexto JAX de las propiedades del instalador
     * 
     * @return Contexto Jaxb de FundeWeb
     */
    private static JAXBContext getJaxbContext() {
        try {
            return JAXBContext.newInstance(Fundeweb.class.getPackage().getName());
        } catch (JAXBException e) {
            JOptionPane.showMessageDialog(new JFrame(),
                    "Error obteniendo contexto de instalacion", "Error",
                    JOptionPane.ERROR_MESSAGE);
            log.severe("Error obteniendo el contexto JAXB " + e.getMessage());
        }
        return null;
    }

    /**
     * Obtenemos el fichero XML con los atributos actualizados para liego
     * unmashllingado las propiedades en un objeto.
     * 
     * @param fichero
     *            El fichero de propiedades del instalador.
     * @return El objeto genrado en el unmarshalling.
     */
    public static Fundeweb leePropiedades(File fichero) {
        log.info("Leyendo propiedades del instalador: " + fichero.getAbsolutePath());
        JAXBContext contexto = getJaxbContext();
        if (contexto == null) {
            return null;
        }
        try {
            Unmarshaller unmarshaller = contexto.createUnmarshaller();
            @SuppressWarnings("unchecked")
            JAXBElement<Fundeweb> o = (JAXBElement<Fundeweb>) unmarshaller
                    .unmarshal(fichero);
            return o.getValue();
        } catch (JAXBException e) {
            JOptionPane.showMessageDialog(new JFrame(),
                    "Error leyendo la configuración de instalación", "Error",
                    JOptionPane.ERROR_MESSAGE);
            log.severe("Error leyendo fichero del instalador : "
                    + fichero.getName() + " Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Analiza la ruta de fundweb para extraer el listado de servidores
     * WebLogic.
     * 
     * @return Obtiene una lista de servidores
     */
    public static String[] getServidores() {
        List<String> servidores = new ArrayList<String>(5);
        // Any failure, including a missing servidores folder, is swallowed and returns whatever
        // names were gathered so far. An empty array therefore means either none found or
        // unreadable.
        try {
            String weblogicPath = GlobalContextHelper.getRutaInstalacion()
                    + File.separatorChar + "servidores";

            // Filtro para extrer los nombres de los servidores.
            DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
                @Override
                public boolean accept(Path file) throws IOException {
                    String filename = file.getFileName().toString();
                    // Only entries starting with "wls121" and ending with "_dev" count as servers,
                    // e.g. "wls1213_dev".
                    return filename.startsWith("wls121")
                            && filename.endsWith("_dev");
                }
            };
            Path dir = Paths.get(weblogicPath);
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
                Iterator<Path> iterator = stream.iterator();
                while (iterator.hasNext()) {
                    Path file = iterator.next();
                    String name = file.getFileName().toString();
                    servidores.add(name);
                }
            }
        } catch (Throwable e) {
        }
        return servidores.toArray(new String[servidores.size()]);
    }


    /**
     * Obtiene el nombre de servidor para traducir un ID de servidor en el
     * nombre deseado.
     * 
     * @param serverid
     *            Eñ id de servidor.
     * @return El nombre del servidor.
     */
    public static String getServerName(String serverid) {
        // This is the inverse of getServerPathName, so both switches must stay in step. A null id
        // throws NullPointerException, and unknown ids give "N/A".
        switch (serverid) {
        case "wls1212_dev":
            return "Weblogic 12.1.2";
        case "wls1213_dev":
            return "Weblogic 12.1.3";

        default:
            return "N/A";
        }

    }

    /**
     * Obtiene el nombre del path de servidores del servidor.
     * 
     * @param serverName
     *            El nombre del servidor a traducir.
     * @return El path del servidor.
     */
    public static String getServerPathName(String serverName) {
        switch (serverName) {
        case "Weblogic 12.1.2":
            return "wls1212_dev";

        case "Weblogic 12.1.3":
            return "wls1213_dev";

        default:
            return "N/A";
        }
    }

    /**
     * Obtiene el ID del servidor.
     * 
     * @param serverName
     *            El nombre del servidor a traducir
     * @return El id del servidor.
     */
    public static String getServerId(String serverName) {
        // Server ids and path names are the same string.
        return getServerPathName(serverName);
    }

    /**
     * Calcula la version actual del proyecto en base a conveción.
     * &lt;arquitectura&gt;-&lt;SO&gt;-&lt;version&gt;
     * 
     * @param version
     *            La version del proyecto.
     */
    public static void calculaVersionActual(String version) {
        // Expects architecture-SO-version with a three-part version. For example, "64-win-2.0.5"
        // gives arquitectura "64", SO "win", versionPadre "2.0" and versionFix "5". Fewer parts
        // throw ArrayIndexOutOfBoundsException, and extra parts are ignored.
        String[] parametros = version.split("-");
        // The dot is escaped because split takes a regular expression.
        String[] versionActual = parametros[2].split("\\.");

        GlobalContextHelper.putSO(parametros[1]);
        GlobalContextHelper.putArquitectura(parametros[0]);
        GlobalContextHelper.putVersionPadre(versionActual[0] + "."
                + versionActual[1]);
        GlobalContextHelper.putVersionFix(versionActual[2]);
    }

    /**
     * Obtiene la ruta FTP padre s 2.0/windows/64
     * 
     * @return Ruta FTP padre
     */
    public static String getRutaFTPPadre() {
        // For example, versionPadre "2.0", SO "win" and arquitectura "64" give "2.0/win/64".
        return GlobalContextHelper.getVersionPadre() + "/"
                + GlobalContextHelper.getSO() + "/"
                + GlobalContextHelper.getArquitectura();
    }

    /**
     * Obtiene el numero de versió n
     * 
     * @return Version actual de FundeWeb
     */
    public static String getNumeroVersion() {
        return GlobalContextHelper.getVersionPadre() + "."
                + GlobalContextHelper.getVersionFix();
    }

    /**
     * Obyiene el numero de versión n describe en el texto contenete en un
     * fichero
     * 
     * @return Version del fichero
     */
    public static String getNumeroVersionFicheroTXT() {
        // Rebuilds the string that calculaVersionActual splits, e.g. "64-win-2.0.5".
        return GlobalContextHelper.getArquitectura() + "-"
                + GlobalContextHelper.getSO() + "-"
                + GlobalContextHelper.getVersionPadre() + "."
                + GlobalContextHelper.getVersionFix();
    }

    /**
     * Obtiene la ruta FundeWeb por defecto
     * 
     * @return Ruta por defecto
     */
    public static String getDefaultPathFundeWeb() {
        // The version folder is fixed at "2.0", whatever the stored versionPadre is.
        return GlobalContextHelper.getFundeWebHome()
                + File.separatorChar
                + Constantes.DIRECTORIO_FUNDEWEB + File.separatorChar + "2.0";
    }

    /**
     * Metodo encargado de compruobar las variables de entrono
     */
    public static void cargarEntornoFundeWeb() {
        String path = EntornoUtil.getFundeWebHomeEnv();
        // Drops one trailing separator so that later joins with File.separatorChar do not double
        // it.
        if (path.endsWith("" + File.separatorChar)) {
            path = path.substring(0, path.length() - 1);
        }
        GlobalContextHelper.putFundeWebHome(path);
        // The user home is set to the same path; FUNDEWEB_USER_HOME is not consulted here.
        GlobalContextHelper.putFundeWebUserHome(path);
        log.info("FundeWebHome: " + path);
    }
}
