/*
 * Tests the reading of the environment version file by DatosEntorno and checks that starting the
 * installer shows its main window, whose labels are searched recursively for the FundeWeb home.
 */
package org.um.atica.fundeweb.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.escribe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.um.atica.fundeweb.InicioFundeweb;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;

public class VisualTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datosEntornoAceptaSoloUnFicheroDeVersionValido() throws Exception {
		// A valid file holds the form "64-lin-2.0.1"; the trailing newline must not end up in
		// getVersion.
		escribe(new File(tmp.getRoot(), "valida/version.txt"), "64-lin-2.0.1\n");
		escribe(new File(tmp.getRoot(), "mal/version.txt"), "2.0.1");
		DatosEntorno valida = DatosEntorno.calculaEtiquetaEntorno(tmp.getRoot() + "/valida");
		assertFalse(valida.isError());
		assertEquals("64-lin-2.0.1", valida.getVersion());
		assertTrue(valida.getLabel().contains("2.0.1"));
		assertTrue(DatosEntorno.calculaEtiquetaEntorno(tmp.getRoot() + "/mal").isError());
		// A folder with no version.txt at all must also be reported as an error.
		assertTrue(DatosEntorno.calculaEtiquetaEntorno(tmp.getRoot().getPath()).isError());
	}

	@Test
	public void arrancaConLaVentanaPrincipal() {
		InicioFundeweb.main(new String[0]);
		JFrame ventana = null;
		// The last showing frame is taken as the installer window and cast to JFrame.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				ventana = (JFrame) frame;
			}
		}
		assertEquals("Instalador FundeWeb v1.0.24", ventana.getTitle());
		assertTrue(contieneEtiqueta(ventana.getContentPane(), GlobalContextHelper.getFundeWebHome()));
		// Disposing the frame keeps the window from staying open after the test.
		ventana.dispose();
	}

	/**
	 * Depth-first search for a JLabel with exactly this text; since every Swing component is a
	 * Container, each one is also searched for nested children.
	 */
	private boolean contieneEtiqueta(Container contenedor, String texto) {
		for (Component componente : contenedor.getComponents()) {
			if ((componente instanceof JLabel && texto.equals(((JLabel) componente).getText()))
					|| (componente instanceof Container && contieneEtiqueta((Container) componente, texto))) {
				return true;
			}
		}
		return false;
	}
}
