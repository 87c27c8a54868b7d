package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.util.files.ReplaceFileFinder;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.CommandsType;
import org.um.atica.fundeweb.xml.ficherocomandos.CreateLinkType;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;
import org.um.atica.fundeweb.xml.ficherocomandos.RenameType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;
import org.um.atica.fundeweb.xml.ficherocomandos.WhenExecuteType;

/**
 * Clase controladora que se encargara de ejecutar las operaciones necesarias
 * para el proceso de actualizacion o inclusion de las correpondientes a la
 * configuracion del entorno.
 */
public class ControladorOperaciones {

    /**
     * Referencia al logger.
     */
    private static Logger log = Logger.getLogger(ControladorOperaciones.class.getName());
    private static ControladorOperaciones instance = null;
    /**
     * The four lists are filled only by filtraOperaciones and are only ever appended to. The field
     * names follow the flags: operaciones has neither afterDecompress nor afterRenames, ar has
     * afterRenames only, ad has afterDecompress only, and adar has both plus the INLINE executes.
     */
    private CommandsType operaciones = new CommandsType();
    private CommandsType operacionesar = new CommandsType();
    private CommandsType operacionesad = new CommandsType();
    private CommandsType operacionesadar = new CommandsType();

    private ControladorOperaciones() {
    }

    /**
     * Obtiene una unica instancia de clase para el contralor inicial de las
     * operaciones
     * 
     * @return Instancia singleton de org.um.atica.fundeweb.util {@see
     *         ControladorOperaciones}
     */
    public static ControladorOperaciones getInstance() {
        if (instance == null) {
            instance = new ControladorOperaciones();
        }
        return instance;
    }

    /**
     * Dropping the instance is the only way to empty the four lists. Without it, a later run on
     * the same instance repeats the operations already queued along with the new ones.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Metodo principal que lee realiza el trabajo de mezclar los ficheros de
     * operaciones a ejecutar
     * 
     * @param modulos
     *            Lista de modulos
     * @param ficheroOperaciones
     *            Objeto que representa el descriptor de operaciones de los
     *            modulos
     */
    public void ejecutaOperaciones(List<String> modulos,
            File ficheroOperaciones) {
        CommandsType operacionesModulos = new CommandsType();
        CommandsType ops = leeComandos(ficheroOperaciones);

        // Analizamos los modulos
        for (String modulo : modulos) {
            String patron = null;
            // Any other module, such as eclipse, is matched by its own name.
            String contenido = modulo;
            // Module ids have the form prefix#suffix. A workspace id keeps only the prefix, and
            // modulo itself is replaced, so the checks below see "workspace". A workspace id
            // without '#' makes indexOf return -1, and substring throws.
            if (modulo.startsWith("workspace")) {
                modulo = modulo.substring(0, modulo.indexOf('#'));
                contenido = modulo;
            } else if (modulo.startsWith("servidores")) {
                // For example "servidores#wls1213_dev" becomes "servidores/wls1213_dev".
                contenido = modulo.replace('#', '/');
            } else if (modulo.startsWith("dominios")) {
                // The two halves are swapped, e.g. "dominios#wls1213_dev" gives
                // "wls1213_dev/dominios".
                contenido = modulo.substring((modulo.indexOf('#') + 1)) + '/'
                        + modulo.substring(0, modulo.indexOf('#'));
            }
            // For example, the pattern becomes "/servidores/wls1213_dev/".
            patron = '/' + contenido + '/';
            /*
             * - CREAMOS LA OPERACION DE BORRAR PARA LOS MODULOS DE ESTE
             * INSTALADOR
             */

            for (DeleteType delete : ops.getDelete()) {
                // Server modules drop any delete whose path also matches /dominios/. An operation
                // that matches several modules is added once per module, so it runs once per
                // match.
                if ((!modulo.startsWith("servidores") && FicherosUtil
                        .comparaRuta(patron, delete.getPath()))
                        || (modulo.startsWith("servidores")
                                && FicherosUtil.comparaRuta(patron,
                                        delete.getPath()) && !FicherosUtil
                                    .comparaRuta("/dominios/",
                                            delete.getPath()))) {
                    operacionesModulos.getDelete().add(delete);
                }
            }
            /*
             * - CREAMOS LA OPERACION DE REEMPLAZAR PARA LOS MODULOS DE ESTE
             * INSTALADOR
             */
            for (ReplaceOnFileType replace : ops.getReplaceOnFile()) {
                // Here the /dominios/ exclusion applies only when the module id is exactly
                // "servidores". Ids such as "servidores#x" take the first branch.
                if ((!"servidores".equals(modulo) && FicherosUtil
                        .comparaRuta(patron, replace.getFile()))
                        || ("servidores".equals(modulo)
                                && FicherosUtil.comparaRuta(patron,
                                        replace.getFile()) && !FicherosUtil
                                    .comparaRuta("/dominios/",
                                            replace.getFile()))) {
                    operacionesModulos.getReplaceOnFile().add(replace);
                }
            }
            /*
             * - CREAMOS LA OPERACION DE RENOMBRAR PARA LOS MODULOS DE ESTE
             * INSTALADOR
             */
            for (RenameType rename : ops.getRename()) {
                // Outside that case, a match on either the old or the new path is enough. In the
                // "servidores" case both must match and neither may fall under /dominios/.
                if ((!"servidores".equals(modulo) && (FicherosUtil
                        .comparaRuta(patron, rename.getPath()) || FicherosUtil
                        .comparaRuta(patron, rename.getNewPath())))
                        || ("servidores".equals(modulo)
                                && FicherosUtil.comparaRuta(patron,
                                        rename.getPath())
                                && !FicherosUtil.comparaRuta("/dominios/",
                                        rename.getPath()) && FicherosUtil
                                    .comparaRuta(patron, rename.getNewPath())
                                && !FicherosUtil.comparaRuta("/dominios/",
                                        rename.getNewPath()))) {
                    operacionesModulos.getRename().add(rename);
                }
            }
            /*
             * - CREAMOS LA OPERACION DE CREAR ENLACE PARA LOS MODULOS DE ESTE
             * INSTALADOR
             */
            for (CreateLinkType createLink : ops.getCreateLink()) {
                // This follows the same rule as renames, using the source and target paths.
                if ((!"servidores".equals(modulo) && (FicherosUtil
                        .comparaRuta(patron, createLink.getSourcePath()) || FicherosUtil
                        .comparaRuta(patron, createLink.getTargetPath())))
                        || ("servidores".equals(modulo)
                                && FicherosUtil.comparaRuta(patron,
                                        createLink.getSourcePath())
                                && !FicherosUtil.comparaRuta("/dominios/",
                                        createLink.getSourcePath()) && FicherosUtil
                                    .comparaRuta(patron, createLink
                                            .getTargetPath())
                                && !FicherosUtil.comparaRuta("/dominios/",
                                        createLink.getTargetPath()))) {
                    operacionesModulos.getCreateLink().add(createLink);
                }
            }
            /*
             * - CREAMOS LA OPERACION DE EJECUTAR PARA LOS MODULOS DE ESTE
             * INSTALADOR
             */
            for (ExecuteType execute : ops.getExecute()) {
                // Only the eclipse module contributes executes, and only those with action
                // ECLIPSE_CLEAN. Other execute entries in the file are not carried over.
                if ("eclipse".equals(modulo)
                        && ExecuteActionsType.ECLIPSE_CLEAN.equals(execute
                                .getAction())) {
                    operacionesModulos.getExecute().add(execute);
                }
            }
        }

        log.log(Level.INFO,
                "Ejecutandos comandos: " + ficheroOperaciones.getName()
                        + " en ruta: " + GlobalContextHelper.getRutaInstalacion());
        // Operations flagged afterDecompress are only sorted into the ad lists here. They run
        // later, when ejecutaOperacionesAD is called.
        filtraOperaciones(operacionesModulos);

        EventListener eventListener = new BarraProgresoListener();
        // Within a pass renames run last. That is why operations flagged afterRenames get a second
        // pass that starts after the first pass's renames are done.
        ejecutaOperaciones(operaciones, GlobalContextHelper.getFundeWebHome(),
                eventListener, false);
        ejecutaOperaciones(operacionesar,
                GlobalContextHelper.getFundeWebHome(), eventListener, false);
    }

    /**
     * Metodo principal controlador que se encarga de realizar las soperaciones
     * 
     * @param ficheroOperaciones
     *            Ruta del fichero de operaciones
     * @param rutaFundeWebHome
     *            Ruta de instalacion
     */
    public void ejecutaOperaciones(File ficheroOperaciones,
            String rutaFundeWebHome) {
        log.log(Level.INFO,
                "Ejecutandos comandos: " + ficheroOperaciones.getName()
                        + " en ruta: " + rutaFundeWebHome);
        filtraOperaciones(leeComandos(ficheroOperaciones));
        EventListener eventListener = new BarraProgresoListener();
        ejecutaOperaciones(operaciones, rutaFundeWebHome, eventListener, false);
        ejecutaOperaciones(operacionesar, rutaFundeWebHome, eventListener,
                false);
    }

    /**
     * Metodo principal controlador que se encarga de la realizar las
     * operaciones de aplicar el ndescriptor
     * 
     * @param ficheroOperaciones
     *            Ruta del fichero de operaciones
     * @param rutaInstalacion
     *            Ruta de instalacion
     * @param eventListener
     *            Manejacdor de Barra de progreso.
     */

    public void ejecutaOperaciones(File ficheroOperaciones,
            String rutaInstalacion, EventListener eventListener) {
        log.log(Level.INFO,
                "Ejecutandos comandos: " + ficheroOperaciones.getName()
                        + " en ruta: " + rutaInstalacion);
        filtraOperaciones(leeComandos(ficheroOperaciones));
        ejecutaOperaciones(operaciones, rutaInstalacion, eventListener, false);
        ejecutaOperaciones(operacionesar, rutaInstalacion, eventListener,
                false);
    }

    /**
     * Metodo principal que se encarga de ejecutar todas las opearciones
     * necesarias
     * 
     * @param rutaInstalacion
     *            Ruta de instalacion
     */
    public void ejecutaOperacionesAD(String rutaInstalacion) {
        // Runs the afterDecompress operations first, then those also flagged afterRenames; the
        // second group includes the INLINE executes.
        ejecutaOperaciones(operacionesad, rutaInstalacion,
                new BarraProgresoListener(), false);
        ejecutaOperaciones(operacionesadar, rutaInstalacion,
                new BarraProgresoListener(), true);
    }

    /**
     * Metodo privado que se encarga de obtener las operaciones consultadas en
     * el fichero descriptor
     * 
     * @param comandos
     *            Objeto que contiene todas las operaciones
     */
    private void filtraOperaciones(CommandsType comandos) {
        // Each operation goes into exactly one of the four lists, decided by its two flags, with
        // both flags checked first.
        for (DeleteType delete : comandos.getDelete()) {
            if (delete.isAfterDecompress() && delete.isAfterRenames()) {
                this.operacionesadar.getDelete().add(delete);
            } else if (delete.isAfterDecompress()) {
                this.operacionesad.getDelete().add(delete);
            } else if (delete.isAfterRenames()) {
                this.operacionesar.getDelete().add(delete);
            } else {
                this.operaciones.getDelete().add(delete);
            }
        }

        for (ReplaceOnFileType reemplazo : comandos.getReplaceOnFile()) {
            if (reemplazo.isAfterDecompress() && reemplazo.isAfterRenames()) {
                this.operacionesadar.getReplaceOnFile().add(reemplazo);
            } else if (reemplazo.isAfterDecompress()) {
                this.operacionesad.getReplaceOnFile().add(reemplazo);
            } else if (reemplazo.isAfterRenames()) {
                this.operacionesar.getReplaceOnFile().add(reemplazo);
            } else {
                this.operaciones.getReplaceOnFile().add(reemplazo);
            }
        }

        for (CreateLinkType createLink : comandos.getCreateLink()) {
            if (createLink.isAfterDecompress() && createLink.isAfterRenames()) {
                this.operacionesadar.getCreateLink().add(createLink);
            } else if (createLink.isAfterDecompress()) {
                this.operacionesad.getCreateLink().add(createLink);
            } else if (createLink.isAfterRenames()) {
                this.operacionesar.getCreateLink().add(createLink);
            } else {
                this.operaciones.getCreateLink().add(createLink);
            }
        }

        // Renames are split by afterDecompress alone and afterRenames is ignored, so a rename
        // never lands in the ar or adar lists.
        for (RenameType rename : comandos.getRename()) {
            if (rename.isAfterDecompress()) {
                this.operacionesad.getRename().add(rename);
            } else {
                this.operaciones.getRename().add(rename);
            }
        }

        // Only INLINE executes run inside these passes. Every other execute is handed to the
        // current thread's list of final operations.
        for (ExecuteType execute : comandos.getExecute()) {
            if (WhenExecuteType.INLINE.equals(execute.getWhenExecute())) {
                this.operacionesadar.getExecute().add(execute);
            } else {
                GlobalContextHelper.getThread().añadirOperacionFinal(execute);
            }
        }
    }

    /**
     * Metodo privado que se encarga de ejecutar comandos en nivel genericos
     * 
     * @param comandos
     *            Lista de comndos a ejecutar.
     * @param rutaFundeWebHome
     *            rutaInstalacion
     * @param eventListener
     *            Barra de progreso
     * @param executes
     *            Comandos de ejecucion
     */
    private void ejecutaOperaciones(CommandsType comandos,
            String rutaFundeWebHome, EventListener eventListener,
            boolean executes) {
        // The bar's total is the sum of all five lists. For example, 2 deletes, 1 replace and 3
        // renames give 6, and each operation below adds one increment.
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.INIT, 0,
                "Ejecutando operaciones", 0, comandos.getDelete().size()
                        + comandos.getReplaceOnFile().size()
                        + comandos.getRename().size()
                        + comandos.getCreateLink().size()
                        + comandos.getExecute().size());
        // The fixed order is deletes, replacements, links, renames, then executes.
        for (DeleteType delete : comandos.getDelete()) {
            borrarFicheroDirectorio(delete, rutaFundeWebHome, eventListener);
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                    ControladorVisual.BarraProgreso.CERO,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        }

        for (ReplaceOnFileType reemplazo : comandos.getReplaceOnFile()) {
            reemplazaEnFichero(reemplazo, rutaFundeWebHome, eventListener);
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                    ControladorVisual.BarraProgreso.CERO,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        }

        for (CreateLinkType createLink : comandos.getCreateLink()) {
            crearEnlaceSimbolico(createLink, rutaFundeWebHome, eventListener);
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                    ControladorVisual.BarraProgreso.CERO,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        }

        for (RenameType rename : comandos.getRename()) {
            renombrarFicheroDirectorio(rename, rutaFundeWebHome, eventListener);
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                    ControladorVisual.BarraProgreso.CERO,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        }

        for (ExecuteType execute : comandos.getExecute()) {
            ejecutarAccion(execute, eventListener);
            BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                    ControladorVisual.BarraProgreso.CERO,
                    BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
        }
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
    }

    /**
     * Metodo que se encarga de renombrar un directorio/fichero
     * 
     * @param rename
     *            patron que se ha de renombrar
     * @param rutaFundeWebHome
     *            Ruta de instalacion
     * @param eventListener
     *            Barra de prgreso
     */
    protected void renombrarFicheroDirectorio(RenameType rename,
            String rutaFundeWebHome, EventListener eventListener) {
        // Descriptor paths are relative to the installation root, and their parameter expressions
        // are resolved before joining.
        File file = new File(rutaFundeWebHome
                + File.separatorChar
                + ParametersUtils.parameterExpressionParser(rename.getPath()));
        File newfile = new File(rutaFundeWebHome
                + File.separatorChar
                + ParametersUtils.parameterExpressionParser(rename
                        .getNewPath()));
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
                "Operación: renombrar [" + file.getName() + "] a ["
                        + newfile.getName() + "].");
        log.log(Level.INFO, "Renombrando fichero/directorio: "
                + file.getAbsolutePath() + ", a " + newfile.getAbsolutePath()
                + ".");
        FicherosUtil.renombrarFicheroDirectorio(file, newfile);
    }

    /**
     * Metodo que se encarga de borrar un directorio/fichero
     * 
     * @param delete
     *            patron a borrar
     * @param rutaFundeWebHome
     *            Ruta instalacion
     * @param eventListener
     *            Barra de prgreso
     */
    protected void borrarFicheroDirectorio(DeleteType delete,
            String rutaFundeWebHome, EventListener eventListener) {
        File file = new File(rutaFundeWebHome
                + File.separatorChar
                + ParametersUtils.parameterExpressionParser(delete.getPath()));

        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
                "Operación: borrar [" + file.getName() + "]");
        if (file.exists()) {
            // This is captured before deleting, because a deleted path no longer reports being a
            // directory and recreate needs to know which kind to make.
            boolean isDirectory = file.isDirectory();
            log.log(Level.INFO,
                    "Borrando fichero/directorio: " + file.getAbsolutePath());
            FicherosUtil.borrarFicheroDirectorio(file);
            // Recreate puts back a file or directory of the same kind at the same path.
            if (delete.isRecreate()) {
                if (isDirectory) {
                    FicherosUtil.crearDirectorio(file, true);
                } else {
                    FicherosUtil.crearFichero(file, true);
                }
            }
        } else {
            // A missing path is only logged, and recreate is not applied.
            log.log(Level.INFO,
                    "Borrando fichero/directorio: " + file.getAbsolutePath()
                            + ", no existe.");
        }
    }

    /**
     * Metodo procesador que se encarga de reemplazar contenido en un fichero
     * 
     * @param reemplazo
     *            fichero que se va a reemplazar
     * @param rutaFundeWebHome
     *            Ruta rle instalacion
     * @param eventListener
     *            Barra de progreso
     */
    protected void reemplazaEnFichero(ReplaceOnFileType reemplazo,
            String rutaFundeWebHome, EventListener eventListener) {
        String rutaFichero = FicherosUtil.formatearRuta(rutaFundeWebHome
                + File.separatorChar
                + ParametersUtils.parameterExpressionParser(reemplazo.getFile()));
        Path path = null;
        Path pathPadre = null;
        String fileName = null;
        // The file part may be a pattern that Paths.get rejects with InvalidPathException. In that
        // case the parent and name are split as plain text.
        try {
            path = Paths.get(rutaFichero);
            pathPadre = path.getParent();
            fileName = path.getFileName().toString();
        } catch (InvalidPathException ipe) {
            pathPadre = FicherosUtil.rutaPadre(rutaFichero);
            fileName = FicherosUtil.nombreFichero(rutaFichero);
        }

        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
                "Operación: reemplazar [" + fileName + "]");
        try {
            ReplaceFileFinder rff = new ReplaceFileFinder(
                    FicherosUtil.rutaToRegExp(rutaFichero), reemplazo);
            // Walks the whole tree under the parent. The finder applies the replacement to every
            // file whose path matches the regular expression built from rutaFichero.
            Files.walkFileTree(pathPadre, rff);
        } catch (IOException e) {
            // An I/O failure is logged, and the pass goes on with the next operation.
            log.severe("Error al realizar los reemplazos en el fichero ["
                    + fileName + "]: " + e.getMessage());
        }
    }

    /**
     * Metodo que se encarga de crear un enlace simbolico
     * 
     * @param createLink
     *            patron del enlace simbolico
     * @param rutaFundeWebHome
     *            Ruta de instalacion
     * @param eventListener
     *            Barra de progreso
     */
    protected void crearEnlaceSimbolico(CreateLinkType createLink,
            String rutaFundeWebHome, EventListener eventListener) {
        String srcFile = ParametersUtils.parameterExpressionParser(createLink
                .getSourcePath());
        String tgtFile = ParametersUtils.parameterExpressionParser(createLink
                .getTargetPath());

        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
                "Operación: crear enlace simbolico [" + srcFile + "] a ["
                        + tgtFile + "].");
        // Unlike the other operations, the two paths are passed unjoined, together with the
        // installation root.
        CommandFactory.getInstance()
                .createSymbolicLink(rutaFundeWebHome, srcFile, tgtFile)
                .execute();
    }

    /**
     * Metodo que se encarga de realizar la accion sobre un fichero
     * 
     * @param execute
     *            Patron a ejecutar
     * @param eventListener
     *            Barra de progreso
     */
    protected void ejecutarAccion(ExecuteType execute,
            EventListener eventListener) {
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener,
                ControladorVisual.BarraProgreso.CERO,
                BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
                "Operación: ejecutando [" + execute.getAction() + "]");
        ExecuteProgramHelper.execute(execute);
    }

    /**
     * Metodo interno que se encarga de obtener el contexto del controlador de
     * operaciones
     * 
     * @return Instancia controladora JaxBContext
     */
    private JAXBContext getJaxbContext() {
        // The context is built from the package of CommandsType and is rebuilt on every read.
        try {
            return JAXBContext.newInstance(CommandsType.class.getPackage().getName());
        } catch (JAXBException e) {
            // On failure the user sees a dialog and the operation is aborted.
            JOptionPane
                    .showMessageDialog(new JFrame(),
                            "Error obteniendo contexto de instalacion",
                            "Error", JOptionPane.ERROR_MESSAGE);
        }
        throw new AbortOperationException("Error obteniendo contexto de instalacion");
    }

    /**
     * Metodo privado que se encarga de realizar todo el procesado de lectura de
     * operaciones
     * 
     * @param fichero
     *            Fichero de operaciones
     * @return Objeto con los comoandos a procesar
     */
    private CommandsType leeComandos(File fichero) {
        try {
            Unmarshaller unmarshaller = getJaxbContext().createUnmarshaller();
            @SuppressWarnings("unchecked")
            JAXBElement<CommandsType> o = (JAXBElement<CommandsType>) unmarshaller
                    .unmarshal(fichero);
            return o.getValue();
        } catch (JAXBException e) {
            // On a parse error the dialog names the file's parent folder, and the operation is
            // aborted.
            JOptionPane.showMessageDialog(new JFrame(),
                    "Error leyendo comandos de la ruta: " + fichero.getParent(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        throw new AbortOperationException("Error leyendo comandos de la ruta: " + fichero.getParent());
    }
}
