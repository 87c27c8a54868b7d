/*
 * Runs the installer and updater end to end against the publication built by Publicacion.crea,
 * served from a loopback FTP server that starts before each test and stops after it. Each test
 * points the FundeWeb home at a fresh temporary folder, so installations land in
 * home/fundeweb/2.0. The tests cover a full install with updates 1 and 2, refusal to overwrite an
 * existing install, a local install without the server, ordered updates, abort on a broken command
 * file and numeric ordering of versions.
 */
package org.um.atica.fundeweb.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.carpeta;
import static org.um.atica.fundeweb.Publicacion.escribe;
import static org.um.atica.fundeweb.Publicacion.lee;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.JProgressBar;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.um.atica.fundeweb.Publicacion;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.ControladorFTP;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class InstalacionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File raiz;
	private File home;
	private File instalacion;
	private FtpServer servidor;
	/**
	 * Prefix of the expected version-file line, architecture-system-; a full install to fix 2
	 * reads prefix + "2.0.2".
	 */
	private String sistema = EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-";

	@Before
	public void prepara() throws Exception {
		raiz = Publicacion.crea(tmp.newFolder("publicacion"));
		home = tmp.newFolder("home");
		instalacion = new File(home, "fundeweb/2.0");
		// The per-test local flag and home are set after the configuration is loaded, so they are
		// the values in effect.
		ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		GlobalContextHelper.putFundeWebHome(home.getPath());
		servidor = Publicacion.sirve(raiz);
	}

	@After
	public void para() {
		servidor.stop();
	}

	/**
	 * Counts zip files left anywhere under home; tests expect 0, meaning downloaded archives do
	 * not stay behind.
	 */
	private long zips() throws Exception {
		try (Stream<java.nio.file.Path> rutas = Files.walk(home.toPath())) {
			return rutas.filter(ruta -> ruta.toString().endsWith(".zip")).count();
		}
	}

	@Test
	public void instalaDesdeFtpLaBaseYSusActualizaciones() throws Exception {
		Publicacion.instala();

		assertEquals(sistema + "2.0.2", lee(new File(instalacion, "version.txt")));
		// The base writes "-Dhome=${fundeWebHome}", the placeholder becomes the home path, and
		// update 2 prepends "-Dversion=${versionPadre}" with versionPadre resolved to 2.0.
		assertEquals("-Dversion=2.0 -Dhome=" + home.getPath(), lee(new File(instalacion, "eclipse/eclipse.ini")));
		assertFalse(new File(instalacion, "eclipse/viejo.txt").exists());
		// Update 1 ships eclipse/plugins/p1.txt, relative to the installation folder, and then
		// renames it to p1.jar after decompressing.
		assertTrue(new File(instalacion, "eclipse/plugins/p1.jar").exists());
		assertTrue(new File(instalacion, "utilidades/u.txt").exists());
		// The maven repository zip unpacks relative to home, not to the installation folder.
		assertTrue(new File(home, "repositorio/org/lib.txt").exists());
		assertEquals(0, zips());
		JProgressBar total = ControladorVisual.getInstance().getBarraInstalacionTotal();
		assertEquals(total.getMaximum(), total.getValue());
	}

	@Test
	public void noInstalaSobreUnaInstalacionExistente() throws Exception {
		Publicacion.instala();
		// A marker file shows whether the second install touches the existing folder.
		escribe(new File(instalacion, "marca.txt"), "marca");

		ControladorInstalacion.getInstance().instalaFundeWeb();
		// The dialog is closed before joining, because a modal option pane blocks the thread that
		// opened it.
		assertTrue(String.valueOf(Publicacion.cierraDialogo()).contains("Existe la carpeta"));
		ControladorInstalacion.getInstance().getHiloInstalacion().join();
		assertEquals("marca", lee(new File(instalacion, "marca.txt")));
		assertEquals(sistema + "2.0.2", lee(new File(instalacion, "version.txt")));
		assertEquals(0, zips());
	}

	@Test
	public void instalaDesdeDiscoSinServidor() throws Exception {
		// With the server stopped, the install can only succeed by reading base folder 0 from
		// disk.
		servidor.stop();
		ControladorInstalacion.getInstance().setInstalacionLocal(true);
		ControladorInstalacion.getInstance().setPathOrigenLocalFundeWeb(carpeta(raiz, "0").getPath());
		Publicacion.instala();

		// A local install stays at 2.0.0 and does not apply updates, so eclipse.ini has no
		// -Dversion.
		assertEquals(sistema + "2.0.0", lee(new File(instalacion, "version.txt")));
		assertEquals("-Dhome=" + home.getPath(), lee(new File(instalacion, "eclipse/eclipse.ini")));
		assertTrue(new File(home, "repositorio/org/lib.txt").exists());
		// The source zip on disk is left in place.
		assertTrue(new File(carpeta(raiz, "0"), "FundeWeb-eclipse.zip").exists());
	}

	@Test
	public void actualizaEnOrdenHastaLaUltimaVersion() throws Exception {
		// Fakes a 2.0.0 installation holding the files that updates 1 and 2 act on.
		escribe(new File(instalacion, "version.txt"), sistema + "2.0.0");
		escribe(new File(instalacion, "eclipse/eclipse.ini"), "-Dhome=${fundeWebHome}");
		escribe(new File(instalacion, "eclipse/viejo.txt"), "viejo");
		GlobalContextHelper.putRutaInstalacion(instalacion.getPath());
		ControladorActualizacion actualizacion = ControladorActualizacion.getInstance();

		assertEquals(Arrays.asList("1", "2"), actualizacion.cargaActualizacionesPendientes(sistema + "2.0.0"));
		actualizacion.instalaActualizaciones();
		actualizacion.getHiloActualizacion().join();

		assertEquals(sistema + "2.0.2", lee(new File(instalacion, "version.txt")));
		assertEquals("-Dversion=2.0 -Dhome=" + home.getPath(), lee(new File(instalacion, "eclipse/eclipse.ini")));
		assertFalse(new File(instalacion, "eclipse/viejo.txt").exists());
		assertTrue(new File(instalacion, "eclipse/plugins/p1.jar").exists());
		JList<String> lista = actualizacion.getDetalleActualizacion();
		assertEquals("2.0.1 (instalada)", lista.getModel().getElementAt(0));
		assertEquals("2.0.2 (instalada)", lista.getModel().getElementAt(1));
		assertEquals(Collections.emptyList(), actualizacion.cargaActualizacionesPendientes(sistema + "2.0.2"));
	}

	@Test
	public void unaActualizacionQueFallaSeAbortaSinConfigurarLaInstalacion() throws Exception {
		// Truncated XML makes update 2's command file unparseable.
		escribe(new File(carpeta(raiz, "2"), "comandos.xml"), "<commands><delete path=\"x\"");
		escribe(new File(instalacion, "version.txt"), sistema + "2.0.0");
		File ini = escribe(new File(instalacion, "eclipse/eclipse.ini"), "-Dhome=${fundeWebHome}");
		GlobalContextHelper.putRutaInstalacion(instalacion.getPath());
		ControladorActualizacion actualizacion = ControladorActualizacion.getInstance();
		actualizacion.cargaActualizacionesPendientes(sistema + "2.0.0");
		actualizacion.instalaActualizaciones();

		assertTrue(String.valueOf(Publicacion.cierraDialogo()).startsWith("Error leyendo comandos"));
		actualizacion.getHiloActualizacion().join();
		// The placeholder is still there, so the step that fills in the home path did not run
		// after the failed update.
		assertEquals("-Dhome=${fundeWebHome}", lee(ini));
		assertEquals("Abortando la actualizaci\u00f3n", ControladorVisual.getInstance().getEtiqueta(ControladorVisual.BarraProgreso.TOTAL).getText());
		assertEquals(0, zips());
	}

	@Test
	public void ordenaLasVersionesNumericamente() throws Exception {
		// Folders 10.0 and 9.5 sit next to 2.0; only a numeric comparison picks 10.0 as the
		// latest.
		new File(raiz, "10.0").mkdirs();
		new File(raiz, "9.5").mkdirs();
		carpeta(raiz, "10").mkdirs();
		carpeta(raiz, "9").mkdirs();
		ControladorFTP ftp = new ControladorFTP();

		assertEquals("10.0", ftp.obtenerInstalacion().getName());
		// With current fix "1", fixes 0 and 1 are excluded and 2, 9, 10 come back in numeric
		// order.
		assertEquals(Arrays.asList("2", "9", "10"),
				ftp.obtenerVersionesAInstalar("2.0", EntornoUtil.getArquitectura(), EntornoUtil.getSO(), "1"));
	}
}
