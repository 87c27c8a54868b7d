package org.um.atica.fundeweb.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.escribe;
import static org.um.atica.fundeweb.Publicacion.lee;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ListModel;

import org.apache.ftpserver.FtpServer;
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

	/** Repara los modulos indicados como lo hace la ventana de confirmacion. */
	private void repara(String... componentes) throws Exception {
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
			escribe(new File(instalacion, "servidores/wls1213_dev/servidor.txt"), "marca");

			repara("eclipse", "dominios#wls1213_dev");
		} finally {
			servidor.stop();
		}

		assertEquals("-Dversion=2.0 -Dhome=" + home.getPath(), lee(new File(instalacion, "eclipse/eclipse.ini")));
		assertTrue(new File(instalacion, "servidores/wls1213_dev/dominios/dominio.txt").exists());
		assertFalse(new File(instalacion, "eclipse/viejo.txt").exists());
		assertEquals("marca", lee(new File(instalacion, "servidores/wls1213_dev/servidor.txt")));
		ListModel<String> versiones = ControladorReparacion.getInstance().getDetalleRestauracion().getModel();
		assertEquals("2.0.0 (instalada)", versiones.getElementAt(0));
		assertEquals("2.0.2 (instalada)", versiones.getElementAt(2));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void filtrarFicherosSoloFiltraLaInstalacion() throws Exception {
		escribe(new File(instalacion, "version.txt"), EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-2.0.2");
		File ini = escribe(new File(instalacion, "eclipse/eclipse.ini"), "-Dhome=${fundeWebHome}");

		repara("filtrar-ficheros");
		assertEquals("-Dhome=" + home.getPath(), lee(ini));
		assertEquals(Collections.singletonList("fundeweb"), Arrays.asList(home.list()));
	}
}
