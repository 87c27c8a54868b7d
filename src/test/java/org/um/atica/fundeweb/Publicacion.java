package org.um.atica.fundeweb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;

/**
 * Utilidades de las pruebas: ficheros, una publicacion de FundeWeb y un
 * servidor FTP real en loopback que la sirve.
 */
public class Publicacion {

	/** Escribe un fichero de texto, creando sus directorios. */
	public static File escribe(File fichero, String contenido) throws IOException {
		// getParentFile is null for a bare name, so fichero must include a parent folder.
		fichero.getParentFile().mkdirs();
		// escribe and lee both use the platform charset, so what one writes the other reads back
		// unchanged.
		Files.write(fichero.toPath(), contenido.getBytes());
		return fichero;
	}

	/** Lee un fichero de texto. */
	public static String lee(File fichero) throws IOException {
		return new String(Files.readAllBytes(fichero.toPath()));
	}

	/** Escribe un zip con las entradas ruta, contenido, ruta, contenido... */
	public static void zip(File zip, String... entradas) throws IOException {
		zip.getParentFile().mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// Entries come in pairs; an odd count fails on the last path with no content.
			for (int i = 0; i < entradas.length; i += 2) {
				zos.putNextEntry(new ZipEntry(entradas[i]));
				zos.write(entradas[i + 1].getBytes());
				zos.closeEntry();
			}
		}
	}

	/** Carpeta de la publicacion 2.0 para el sistema y arquitectura de esta maquina. */
	public static File carpeta(File raiz, String version) {
		// Layout is raiz/2.0/<so>/<arquitectura>/<version>, e.g. version "1" for the first update.
		return new File(raiz, "2.0/" + EntornoUtil.getSO() + "/" + EntornoUtil.getArquitectura() + "/" + version);
	}

	/**
	 * Crea la publicacion 2.0: la base 0 (eclipse, repositorio maven, servidor
	 * y dominio wls1213_dev) y las actualizaciones 1 y 2 con sus operaciones.
	 */
	public static File crea(File raiz) throws IOException {
		File base = carpeta(raiz, "0");
		// eclipse.ini keeps the ${fundeWebHome} placeholder for the install to fill, and viejo.txt
		// is there for update 1 to delete.
		zip(new File(base, "FundeWeb-eclipse.zip"), "fundeweb/2.0/eclipse/eclipse.ini", "-Dhome=${fundeWebHome}",
				"fundeweb/2.0/eclipse/viejo.txt", "viejo");
		zip(new File(base, "FundeWeb-maven_repository.zip"), "repositorio/org/lib.txt", "lib");
		zip(new File(base, "FundeWeb-servidores-wls1213_dev.zip"), "fundeweb/2.0/servidores/wls1213_dev/servidor.txt", "servidor");
		zip(new File(base, "FundeWeb-dominios-wls1213_dev.zip"), "fundeweb/2.0/servidores/wls1213_dev/dominios/dominio.txt", "dominio");

		File uno = carpeta(raiz, "1");
		// Update zips hold paths under the installation, unlike the base zips, which start at
		// fundeweb/2.0.
		zip(new File(uno, "FundeWeb-eclipse.zip"), "eclipse/plugins/p1.txt", "p1");
		// The rename runs after its zip is unpacked, since p1.txt only exists once the zip is
		// extracted.
		escribe(new File(uno, "comandos.xml"), "<commands>"
				+ "<delete path=\"fundeweb/${versionPadre}/eclipse/viejo.txt\"/>"
				+ "<delete path=\"fundeweb/2.0/servidores/wls1213_dev/servidor.txt\"/>"
				+ "<rename path=\"fundeweb/2.0/eclipse/plugins/p1.txt\" newPath=\"fundeweb/2.0/eclipse/plugins/p1.jar\" afterDecompress=\"true\"/>"
				+ "</commands>");

		File dos = carpeta(raiz, "2");
		zip(new File(dos, "FundeWeb-utilidades.zip"), "utilidades/u.txt", "u");
		escribe(new File(dos, "comandos.xml"), "<commands>"
				+ "<replaceOnFile file=\"fundeweb/2.0/eclipse/*.ini\" search=\"-Dhome\" replace=\"-Dversion=${versionPadre} -Dhome\"/>"
				+ "</commands>");
		return raiz;
	}

	/** Sirve una carpeta en loopback, al usuario anonymous, en el puerto de la configuracion. */
	public static FtpServer sirve(File carpeta) throws Exception {
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory escucha = new ListenerFactory();
		escucha.setServerAddress("127.0.0.1");
		escucha.setPort(Constantes.FTP_PUERTO);
		fabrica.addListener("default", escucha.createListener());
		ConnectionConfigFactory conexiones = new ConnectionConfigFactory();
		conexiones.setAnonymousLoginEnabled(true);
		conexiones.setMaxAnonymousLogins(100);
		fabrica.setConnectionConfig(conexiones.createConnectionConfig());
		BaseUser anonimo = new BaseUser();
		anonimo.setName("anonymous");
		// The anonymous user's home is the publication root, so served paths start at "2.0/".
		anonimo.setHomeDirectory(carpeta.getAbsolutePath());
		fabrica.getUserManager().save(anonimo);
		FtpServer servidor = fabrica.createServer();
		servidor.start();
		return servidor;
	}

	/** Instala desde el servidor, o desde disco, y espera a la instalacion y a sus actualizaciones. */
	public static void instala() throws InterruptedException {
		ControladorInstalacion.getInstance().instalaFundeWeb();
		// The install thread is joined first; the update thread is only looked up once the install
		// is over.
		ControladorInstalacion.getInstance().getHiloInstalacion().join();
		ControladorActualizacion.getInstance().getHiloActualizacion().join();
	}

	/** Componentes de un tipo dentro de un contenedor, en el orden en que se anadieron. */
	public static <T extends Component> List<T> componentes(Container contenedor, Class<T> tipo) {
		List<T> encontrados = new ArrayList<>();
		// Depth first: a matching container comes before its own children.
		for (Component componente : contenedor.getComponents()) {
			if (tipo.isInstance(componente)) {
				encontrados.add(tipo.cast(componente));
			}
			if (componente instanceof Container) {
				encontrados.addAll(componentes((Container) componente, tipo));
			}
		}
		return encontrados;
	}

	/** Espera al dialogo modal que abre un hilo, lo cierra y devuelve su mensaje. */
	public static Object cierraDialogo() throws InterruptedException {
		// Polls up to 200 times every 50 ms, about 10 s, then returns null.
		for (int i = 0; i < 200; i++) {
			for (Window ventana : Window.getWindows()) {
				if (ventana instanceof JDialog && ventana.isShowing()) {
					ventana.dispose();
					// The first component of the dialog must be a JOptionPane; any other dialog
					// throws ClassCastException.
					return ((JOptionPane) ((JDialog) ventana).getContentPane().getComponent(0)).getMessage();
				}
			}
			Thread.sleep(50);
		}
		return null;
	}
}
