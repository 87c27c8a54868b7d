/*
 * Unit tests for the path helpers in FicherosUtil, the placeholder substitution in
 * ParametersUtils, the installation setup in ConfiguradorUtil and property loading in EntornoUtil,
 * each working on literal strings or files in a temporary folder.
 */
package org.um.atica.fundeweb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.um.atica.fundeweb.Publicacion.escribe;
import static org.um.atica.fundeweb.Publicacion.lee;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.um.atica.fundeweb.listener.BarraProgresoListener;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void comparaRutaBuscaElPatronEntreSeparadores() {
		// Backslash and slash separators must both be accepted, and the pattern must match a whole
		// path segment.
		assertTrue(FicherosUtil.comparaRuta("/eclipse/", "fundeweb\\2.0\\eclipse\\eclipse.ini"));
		// The segment also matches at the end of the path with no trailing separator.
		assertTrue(FicherosUtil.comparaRuta("/eclipse/", "fundeweb/2.0/eclipse"));
		assertFalse(FicherosUtil.comparaRuta("/eclipse/", "fundeweb/2.0/eclipse-old/eclipse.ini"));
	}

	@Test
	public void rutaToRegExpAdmiteComodinSoloEnElNombre() {
		// The * may only stand for characters within the last name: it must not cross a separator
		// or allow an extra suffix, and the dot in "2.0" must be literal.
		String regExp = FicherosUtil.rutaToRegExp("/h/fundeweb/2.0/eclipse/*.ini");
		assertTrue("/h/fundeweb/2.0/eclipse/eclipse.ini".matches(regExp));
		assertFalse("/h/fundeweb/2.0/eclipse/sub/eclipse.ini".matches(regExp));
		assertFalse("/h/fundeweb/2.0/eclipse/eclipse.ini.bak".matches(regExp));
		assertFalse("/h/fundeweb/2x0/eclipse/eclipse.ini".matches(regExp));
	}

	@Test
	public void parameterExpressionParserSustituyeSoloLoQueTieneElContexto() {
		GlobalContextHelper.putVersionPadre("2.0");
		// Placeholders with no value in the context stay in the text unchanged instead of being
		// removed.
		assertEquals("v2.0 ${desconocido}", ParametersUtils.parameterExpressionParser("v${versionPadre} ${desconocido}"));
	}

	@Test
	public void configuraInstalacionFiltraSoloLosFicherosDeTexto() throws Exception {
		File ini = escribe(new File(tmp.getRoot(), "eclipse/eclipse.ini"), "-Dhome=${fundeWebHome}");
		File txt = escribe(new File(tmp.getRoot(), "eclipse/leeme.txt"), "-Dhome=${fundeWebHome}");
		// After setup with home "/opt/fw", ${fundeWebHome} must be replaced in the .ini file while
		// the .txt file keeps its text.
		ConfiguradorUtil.getInstance().configuraInstalacion("lin", "64", "/opt/fw", tmp.getRoot().getPath(), new BarraProgresoListener());
		assertEquals("-Dhome=/opt/fw", lee(ini));
		assertEquals("-Dhome=${fundeWebHome}", lee(txt));
	}

	@Test
	public void leePropiedadesDelInstalador() throws Exception {
		// A bare <fundeweb/> root element is enough to get a non-null result.
		assertNotNull(EntornoUtil.leePropiedades(escribe(tmp.newFile("fundeweb.xml"), "<fundeweb/>")));
	}
}
