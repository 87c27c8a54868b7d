package org.um.atica.fundeweb.util;

/**
 * <p>
 * Title:StringUtil.java
 * </p>
 * 
 * <p>
 * Descripcion: Utilidades de cadenas.
 * </p>
 */
public class StringUtil {

	/**
	 * Comprueba si una cadena es nula o solo contiene espacios.
	 * 
	 * @param cadena
	 *            cadena a comprobar
	 * @return true si la cadena es vacia
	 */
	public static boolean esCadenaVacia(String cadena) {
		// trim removes every char up to ' ', so tabs and newlines also count as blank.
		return cadena == null || cadena.trim().isEmpty();
	}
}
