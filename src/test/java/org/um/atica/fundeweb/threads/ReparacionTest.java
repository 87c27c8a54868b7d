/*
 * Exercises the repair flow: the selector window, driven by finding buttons by their text and
 * clicking them, the confirmation text it leads to, its layout, and ControladorReparacion run
 * directly against a served publication. Each test uses a fresh home folder and no FTP server
 * unless it starts one itself; every frame is disposed after each test. Helpers build fake 2.0.0
 * installations with server folders, find the last showing frame and answer the file chooser from
 * a background thread.
 */
package org.um.atica.fundeweb.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.componentes;
import static org.um.atica.fundeweb.Publicacion.escribe;
import static org.um.atica.fundeweb.Publicacion.lee;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.um.atica.fundeweb.Publicacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.reparacion.SelectorReparacionFundeweb;

public class ReparacionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File instalacion;

	@Before
	public void prepara() throws Exception {
		home = tmp.newFolder("home");
		instalacion = new File(home, "fundeweb/2.0");
		ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		GlobalContextHelper.putFundeWebHome(home.getPath());
	}

	@After
	public void cierraVentanas() {
		// Disposing all frames keeps a leftover window from being picked up by ventana() in the
		// next test.
		for (Frame ventana : Frame.getFrames()) {
			ventana.dispose();
		}
	}

	/** Instalacion 2.0.0 en la carpeta indicada, con los servidores indicados. */
	private String instalacion(File carpeta, String... servidores) throws Exception {
		// The version line follows the architecture-system-x.y.z form; each server gets its own
		// folder under servidores.
		escribe(new File(carpeta, "version.txt"), EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-2.0.0");
		for (String servidor : servidores) {
			new File(carpeta, "servidores/" + servidor).mkdirs();
		}
		return carpeta.getPath();
	}

	/** Casilla o boton de la ventana con ese texto; la primera es la del dominio y la segunda la del servidor. */
	private AbstractButton boton(Frame ventana, String texto, int indice) {
		// Matches are kept in the order componentes returns them, so the index picks among buttons
		// sharing a label; with two servers "Weblogic 12.1.2" appears twice, index 0 being the
		// domain box and 1 the server box. A missing index throws IndexOutOfBoundsException.
		List<AbstractButton> botones = new ArrayList<>();
		for (AbstractButton boton : componentes(ventana, AbstractButton.class)) {
			if (texto.equals(boton.getText())) {
				botones.add(boton);
			}
		}
		return botones.get(indice);
	}

	/** La ultima ventana abierta. */
	private Frame ventana() {
		// Keeps the last showing frame in Frame.getFrames order, or null when none is showing.
		Frame ultima = null;
		for (Frame ventana : Frame.getFrames()) {
			if (ventana.isShowing()) {
				ultima = ventana;
			}
		}
		return ultima;
	}

	/** Lo que la confirmacion de la reparacion va a reparar. */
	private String seleccion() {
		return componentes(ventana(), JTextArea.class).get(0).getText();
	}

	/** Elige la carpeta en el selector de ficheros que se abra. */
	private void eligeCarpeta(String carpeta) {
		// Runs on its own thread because the chooser is modal and the click that opens it does not
		// return until it closes; the selection is made on the event thread through invokeLater.
		new Thread(() -> {
			try {
				// Polls up to 200 times, 50 ms apart (about 10 s); the sleep sits in the update
				// clause so the first check is immediate.
				for (int i = 0; i < 200; i++, Thread.sleep(50)) {
					for (Window ventana : Window.getWindows()) {
						if (ventana instanceof JDialog && ventana.isShowing()) {
							JFileChooser ficheros = componentes((JDialog) ventana, JFileChooser.class).get(0);
							SwingUtilities.invokeLater(() -> {
								ficheros.setSelectedFile(new File(carpeta));
								ficheros.approveSelection();
							});
							return;
						}
					}
				}
			} catch (InterruptedException e) {
				// la prueba ha terminado
			}
		}).start();
	}

	@Test
	public void trasElegirLaCarpetaSeEligeCadaServidor() throws Exception {
		String ruta = instalacion(instalacion, "wls1212_dev", "wls1213_dev");
		JFrame selector = new SelectorReparacionFundeweb(ruta).getFrame();
		eligeCarpeta(ruta);
		// eligeCarpeta is started before this click, since the click blocks until the chooser is
		// answered.
		boton(selector, "New button", 0).doClick();

		boton(selector, "Servidores (Tambi\u00e9n se marcara Dominios)", 0).doClick();
		// Index 1 is the server box, so only Weblogic 12.1.3 stays selected as a server.
		boton(selector, "Weblogic 12.1.2", 1).doClick();
		boton(selector, "Siguiente", 0).doClick();
		assertEquals("M\u00f3dulos: servidores, dominios\nServidores: Weblogic 12.1.3", seleccion());
	}

	@Test
	public void alVolverSeRecuperanLosServidoresElegidos() throws Exception {
		// Opening the selector with modules but no servers, as Volver does, ends with both servers
		// listed.
		SelectorReparacionFundeweb.ver(instalacion(instalacion, "wls1212_dev", "wls1213_dev"), Arrays.asList("servidores", "dominios"));
		boton(ventana(), "Siguiente", 0).doClick();
		assertEquals("M\u00f3dulos: servidores, dominios\nServidores: Weblogic 12.1.2, Weblogic 12.1.3", seleccion());
	}

	@Test
	public void quitarLosServidoresCuentaSoloLosDominiosMarcados() throws Exception {
		JFrame selector = new SelectorReparacionFundeweb(instalacion(instalacion, "wls1212_dev", "wls1213_dev")).getFrame();
		boton(selector, "Servidores (Tambi\u00e9n se marcara Dominios)", 0).doClick();
		boton(selector, "Weblogic 12.1.2", 1).doClick();
		// Servers are toggled on, one server box cleared, servers toggled off, then the remaining
		// domain box cleared; nothing is left to repair, so Siguiente is disabled.
		boton(selector, "Servidores (Tambi\u00e9n se marcara Dominios)", 0).doClick();
		boton(selector, "Weblogic 12.1.3", 0).doClick();
		assertFalse(boton(selector, "Dominios", 0).isSelected());
		assertFalse(boton(selector, "Siguiente", 0).isEnabled());
	}

	/** Espacio entre la barra de navegacion y el borde inferior de la ventana. */
	private int espacioBajoLaNavegacion(JFrame ventana) {
		JPanel navegacion = (JPanel) boton(ventana, "Siguiente", 0).getParent();
		// Gap = frame height − navigation y − navigation height.
		return ventana.getHeight() - navegacion.getY() - navegacion.getHeight();
	}

	@Test
	public void laVentanaCreceConCadaServidor() throws Exception {
		JFrame sinServidores = new SelectorReparacionFundeweb(instalacion(tmp.newFolder("otra", "fundeweb", "2.0"))).getFrame();
		JFrame conServidores = new SelectorReparacionFundeweb(instalacion(instalacion, "wls1212_dev", "wls1213_dev")).getFrame();
		conServidores.setVisible(true);
		JPanel modulos = (JPanel) boton(conServidores, "Eclipse", 0).getParent();
		// The module panel must be fully visible, and the gap below the navigation must match the
		// window without servers, so the window grows by its content.
		assertEquals(modulos.getHeight(), modulos.getVisibleRect().height);
		assertEquals(espacioBajoLaNavegacion(sinServidores), espacioBajoLaNavegacion(conServidores));
	}

	/** Repara los modulos indicados como lo hace la ventana de confirmacion. */
	private void repara(String... componentes) throws Exception {
		// Repeats what the confirmation's reparar does, with versions 0 to 2 of 2.0, then waits
		// for the repair thread.
		GlobalContextHelper.putRutaInstalacion(instalacion.getPath());
		EntornoUtil.calculaVersionActual(lee(new File(instalacion, "version.txt")));
		ControladorReparacion reparacion = ControladorReparacion.getInstance();
		reparacion.setComponentes(Arrays.asList(componentes));
		reparacion.setDetalleRestauracion(ControladorVisual.getInstance().cargaListaVersiones("2.0", Arrays.asList("0", "1", "2")));
		reparacion.iniciaReparacion();
		reparacion.getHiloReparacion().join();
	}

	@Test
	public void reparaLosModulosElegidosEnCadaVersion() throws Exception {
		FtpServer servidor = Publicacion.sirve(Publicacion.crea(tmp.newFolder("publicacion")));
		try {
			Publicacion.instala();
			new File(instalacion, "eclipse/eclipse.ini").delete();
			new File(instalacion, "servidores/wls1213_dev/dominios/dominio.txt").delete();
			// The server file is marked so the test can tell it was not restored, as servers are
			// not among the repaired components.
			escribe(new File(instalacion, "servidores/wls1213_dev/servidor.txt"), "marca");

			repara("eclipse", "dominios#wls1213_dev");
		} finally {
			// Stopping in finally frees the port even when setup or repair fails.
			servidor.stop();
		}

		// The ini comes back with the placeholder filled in and update 2's -Dversion applied
		// again.
		assertEquals("-Dversion=2.0 -Dhome=" + home.getPath(), lee(new File(instalacion, "eclipse/eclipse.ini")));
		assertTrue(new File(instalacion, "servidores/wls1213_dev/dominios/dominio.txt").exists());
		assertFalse(new File(instalacion, "eclipse/viejo.txt").exists());
		assertEquals("marca", lee(new File(instalacion, "servidores/wls1213_dev/servidor.txt")));
		ListModel<String> versiones = ControladorReparacion.getInstance().getDetalleRestauracion().getModel();
		assertEquals("2.0.0 (instalada)", versiones.getElementAt(0));
		assertEquals("2.0.2 (instalada)", versiones.getElementAt(2));
		// The cancel button turning into Finalizar marks a finished repair.
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void filtrarFicherosSoloFiltraLaInstalacion() throws Exception {
		escribe(new File(instalacion, "version.txt"), EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-2.0.2");
		File ini = escribe(new File(instalacion, "eclipse/eclipse.ini"), "-Dhome=${fundeWebHome}");

		repara("filtrar-ficheros");
		assertEquals("-Dhome=" + home.getPath(), lee(ini));
		// Home holds only the fundeweb folder, so filtering downloaded nothing.
		assertEquals(Collections.singletonList("fundeweb"), Arrays.asList(home.list()));
	}

	@Test
	public void sinServidorLaReparacionSeAbortaSinDarsePorFinalizada() throws Exception {
		escribe(new File(instalacion, "version.txt"), EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-2.0.0");
		repara("eclipse");
		// No server runs in this test, so the repair aborts.
		assertTrue(ControladorVisual.getInstance().getEtiqueta(ControladorVisual.BarraProgreso.TOTAL).getText().startsWith("Abortando la reparaci\u00f3n"));
	}
}
