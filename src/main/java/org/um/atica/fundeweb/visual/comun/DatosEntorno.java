package org.um.atica.fundeweb.visual.comun;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.um.atica.fundeweb.util.Constantes;

/**
 * <p>
 * Title:DatosEntorno.java
 * </p>
 * 
 * <p>
 * Descripcion: Datos de una instalacion leidos de su fichero de version
 * (arquitectura-so-x.y.z).
 * </p>
 */
public class DatosEntorno {

	/** true si la ruta no es una instalacion valida. */
	private boolean error = true;

	/** Linea del fichero de version. */
	private String version;

	/** Texto para el usuario. */
	private String label = "La ruta no contiene una instalación FundeWeb válida";

	/**
	 * Lee el fichero de version de una instalacion.
	 * 
	 * @param ruta
	 *            ruta de la instalacion
	 * @return datos de la instalacion
	 */
	public static DatosEntorno calculaEtiquetaEntorno(String ruta) {
		DatosEntorno datos = new DatosEntorno();
		try {
			// The file is read with the platform charset and trimmed, so a trailing newline does
			// not stop it matching the pattern below.
			datos.version = new String(Files.readAllBytes(Paths.get(ruta, Constantes.FICHERO_VERSION))).trim();
		} catch (IOException e) {
			// On a missing or unreadable file the version stays null, error stays true and the
			// default label is kept.
			return datos;
		}
		// Only arch-os-x.y.z passes, e.g. "64-windows-2.0.2" splits into {"64", "windows",
		// "2.0.2"}; since \w has no hyphen there are always three parts.
		if (datos.version.matches("\\d+-\\w+-\\d+\\.\\d+\\.\\d+")) {
			String[] partes = datos.version.split("-");
			datos.error = false;
			datos.label = "FundeWeb " + partes[2] + " - Sistema: " + partes[1] + " - Arquitectura: " + partes[0] + " bits";
		}
		return datos;
	}

	public boolean isError() {
		return error;
	}

	public String getVersion() {
		return version;
	}

	public String getLabel() {
		return label;
	}
}
