package org.um.atica.fundeweb.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title:ParametersUtils.java
 * </p>
 * 
 * <p>
 * Descripcion: Resuelve las expresiones ${nombre} con los valores del
 * contexto global.
 * </p>
 */
public class ParametersUtils {

	/** Patron de una expresion. */
	private static final Pattern EXPRESION = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Sustituye cada ${nombre} que tenga valor en el contexto global por su
	 * valor; el resto se deja como esta.
	 * 
	 * @param texto
	 *            texto con expresiones
	 * @return texto resuelto
	 */
	public static String parameterExpressionParser(String texto) {
		// A null text is returned as null.
		if (texto == null) {
			return null;
		}
		Matcher matcher = EXPRESION.matcher(texto);
		StringBuffer resultado = new StringBuffer();
		while (matcher.find()) {
			Object valor = GlobalContextHelper.get(matcher.group(1));
			// Unknown names stay written as they are: "${x}" is left intact.
			String sustitucion = valor != null ? valor.toString() : matcher.group();
			// quoteReplacement keeps '$' and '\' in values, such as Windows paths, from being read
			// as group references.
			matcher.appendReplacement(resultado, Matcher.quoteReplacement(sustitucion));
		}
		matcher.appendTail(resultado);
		return resultado.toString();
	}
}
