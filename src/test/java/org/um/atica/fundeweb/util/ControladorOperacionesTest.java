/*
 * Tests ControladorOperaciones against a temporary FundeWeb home, where an XML file of delete,
 * rename and replaceOnFile commands is applied to files under fundeweb/2.0. Before each test the
 * setup stores the folder as home and "2.0" as parent version in GlobalContextHelper, then clears
 * the shared instance. The first test covers the two phases: ejecutaOperaciones runs unmarked
 * commands, and ejecutaOperacionesAD later runs those marked afterDecompress. The other tests
 * cover filtering by module and creating a symbolic link.
 */
package org.um.atica.fundeweb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.escribe;
import static org.um.atica.fundeweb.Publicacion.lee;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.um.atica.fundeweb.commands.win.WindowsCommandFactory;

public class ControladorOperacionesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File instalacion;

	@Before
	public void prepara() {
		// Command paths such as "fundeweb/2.0/tmp" are relative to this home, which is why the
		// installation sits at home/fundeweb/2.0.
		home = tmp.getRoot();
		instalacion = new File(home, "fundeweb/2.0");
		GlobalContextHelper.putFundeWebHome(home.getPath());
		// The ${versionPadre} placeholder in the replace text is expected to resolve to this
		// value, turning "version=X" into "version=2.0".
		GlobalContextHelper.putVersionPadre("2.0");
		// getInstance returns a shared instance, so clearing it keeps deferred operations from an
		// earlier test out of this one.
		ControladorOperaciones.clearInstance();
	}

	@Test
	public void ejecutaPrimeroLasOperacionesSinMarcaYDespuesDeDescomprimirElResto() throws Exception {
		escribe(new File(instalacion, "tmp/cache.txt"), "x");
		File ini = escribe(new File(instalacion, "eclipse/eclipse.ini"), "version=X");
		File otro = escribe(new File(instalacion, "eclipse/otro.txt"), "x");
		escribe(new File(instalacion, "a.txt"), "a");
		// The replace on b.txt is listed before the rename that creates b.txt but is marked
		// afterRenames: a.txt ("a") must first become b.txt, then "a" becomes "b".
		File comandos = escribe(tmp.newFile("comandos.xml"), "<commands>"
				+ "<delete path=\"fundeweb/2.0/tmp\" recreate=\"true\"/>"
				+ "<delete path=\"fundeweb/2.0/eclipse/otro.txt\" afterDecompress=\"true\"/>"
				+ "<replaceOnFile file=\"fundeweb/2.0/eclipse/*.ini\" search=\"X\" replace=\"${versionPadre}\"/>"
				+ "<replaceOnFile file=\"fundeweb/2.0/b.txt\" search=\"a\" replace=\"b\" afterRenames=\"true\"/>"
				+ "<rename path=\"fundeweb/2.0/a.txt\" newPath=\"fundeweb/2.0/b.txt\"/>"
				+ "<rename path=\"fundeweb/2.0/eclipse/eclipse.ini\" newPath=\"fundeweb/2.0/eclipse/final.ini\" afterDecompress=\"true\"/>"
				+ "</commands>");

		ControladorOperaciones.getInstance().ejecutaOperaciones(comandos, home.getPath());
		// With recreate="true" the tmp folder must still exist but be empty; a missing folder
		// would make list() return null and fail the assert.
		assertArrayEquals(new String[0], new File(instalacion, "tmp").list());
		assertEquals("version=2.0", lee(ini));
		assertEquals("b", lee(new File(instalacion, "b.txt")));
		// otro.txt is marked afterDecompress, so the first phase must leave it in place.
		assertTrue(otro.exists());

		ControladorOperaciones.getInstance().ejecutaOperacionesAD(home.getPath());
		assertFalse(otro.exists());
		// The deferred rename moves the ini after the first phase has already rewritten it, so
		// final.ini keeps "version=2.0".
		assertEquals("version=2.0", lee(new File(instalacion, "eclipse/final.ini")));
	}

	@Test
	public void conModulosSoloEjecutaLasOperacionesDeEsosModulos() throws Exception {
		String[] rutas = { "eclipse/e.txt", "utilidades/u.txt", "servidores/wls1213_dev/s.txt", "servidores/wls1213_dev/dominios/d.txt" };
		StringBuilder comandos = new StringBuilder("<commands>");
		for (String ruta : rutas) {
			escribe(new File(instalacion, ruta), "x");
			comandos.append("<delete path=\"fundeweb/2.0/").append(ruta).append("\"/>");
		}
		File fichero = escribe(tmp.newFile("comandos.xml"), comandos + "</commands>");

		// Only eclipse and the wls1213_dev server are selected: utilidades must survive, and so
		// must the dominios subfolder inside the selected server.
		ControladorOperaciones.getInstance().ejecutaOperaciones(Arrays.asList("eclipse", "servidores#wls1213_dev"), fichero);
		assertFalse(new File(instalacion, rutas[0]).exists());
		assertTrue(new File(instalacion, rutas[1]).exists());
		assertFalse(new File(instalacion, rutas[2]).exists());
		assertTrue(new File(instalacion, rutas[3]).exists());
	}

	@Test
	public void creaUnEnlaceSimbolicoASuDestino() throws Exception {
		new File(home, "eclipse").mkdirs();
		new WindowsCommandFactory().createSymbolicLink(home.getPath(), "enlaces/eclipse", "eclipse").execute();
		File enlace = new File(home, "enlaces/eclipse");
		assertTrue(Files.isSymbolicLink(enlace.toPath()));
		// The link is expected to store the target as an absolute path under home, not the
		// relative "eclipse" that was passed.
		assertEquals(new File(home, "eclipse").toPath(), Files.readSymbolicLink(enlace.toPath()));
	}
}
