package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;

/**
 * <p>
 * Title:ControladorFTP.java
 * </p>
 * 
 * <p>
 * Descripcion: Acceso al servidor FTP de las versiones de FundeWeb. Cada
 * llamada se conecta y se desconecta; un fallo se lanza como
 * {@link AbortOperationException}.
 * </p>
 */
public class ControladorFTP {

	/** LOG. */
	private Logger log = Logger.getLogger(ControladorFTP.class.getName());

	/** Nombre de una version: 2.0, 10, ... */
	private static final String PATRON_VERSION = "\\d+(\\.\\d+)*";

	/** Operacion sobre una conexion abierta. */
	private interface OperacionFTP<T> {
		/**
		 * Only IOException may leave an operation; conecta turns it into AbortOperationException,
		 * while runtime exceptions pass through unchanged.
		 */
		T ejecuta(FTPClient cliente) throws IOException;
	}

	/**
	 * Se conecta al servidor, ejecuta la operacion y se desconecta.
	 */
	private <T> T conecta(OperacionFTP<T> operacion) {
		FTPClient cliente = new FTPClient();
		try {
			// Each operation opens its own connection, so a list of N calls costs N logins.
			cliente.connect(Constantes.FTP_HOST, Constantes.FTP_PUERTO);
			// The greeting code is checked before logging in; login reports a refusal by returning
			// false rather than throwing.
			if (!FTPReply.isPositiveCompletion(cliente.getReplyCode())
					|| !cliente.login(Constantes.FTP_USUARIO, "fundeweb@")) {
				throw new IOException("conexion rechazada: " + cliente.getReplyString());
			}
			// In passive mode the client opens the data connections, which is needed behind NAT or
			// firewalls that block incoming ones.
			cliente.enterLocalPassiveMode();
			// Binary mode keeps zip bytes intact; ASCII mode would rewrite line endings.
			cliente.setFileType(FTP.BINARY_FILE_TYPE);
			// The result is returned before the finally block disconnects, so operations must not
			// hand back anything that still needs the connection.
			return operacion.ejecuta(cliente);
		} catch (IOException e) {
			log.severe("Error en el servidor FTP " + Constantes.FTP_HOST + ":" + Constantes.FTP_PUERTO + ": "
					+ e.getMessage());
			throw new AbortOperationException("Error en el servidor FTP: " + e.getMessage());
		} finally {
			// A failed disconnect is ignored so it cannot hide the result or the abort already
			// being thrown.
			try {
				if (cliente.isConnected()) {
					cliente.disconnect();
				}
			} catch (IOException e) {
				// No es necesaria ninguna accion
			}
		}
	}

	/**
	 * Obtiene los ficheros de una carpeta del servidor.
	 * 
	 * @param ruta
	 *            carpeta del servidor
	 * @return ficheros de la carpeta
	 */
	public List<FTPFile> obtenerFicheros(String ruta) {
		// The filter drops directories and null entries, which Commons Net yields for listing
		// lines it cannot parse.
		return conecta(cliente -> Arrays.asList(cliente.listFiles(ruta, f -> f != null && f.isFile())));
	}

	/**
	 * Obtiene las carpetas de una carpeta del servidor cuyo nombre es una
	 * version, ordenadas de menor a mayor.
	 * 
	 * @param ruta
	 *            carpeta del servidor, null para la raiz
	 * @return carpetas de version
	 */
	public List<FTPFile> obtenerVersiones(String ruta) {
		// The path is passed to listDirectories as given, null included.
		List<FTPFile> versiones = conecta(cliente -> Arrays.asList(cliente.listDirectories(ruta)));
		// The pattern filter runs before sorting, so the comparator only parses names made of
		// digits and dots. Numeric order puts "9" before "10".
		return versiones.stream().filter(v -> v.getName().matches(PATRON_VERSION))
				.sorted(Comparator.comparing(FTPFile::getName, ControladorFTP::comparaVersiones))
				.collect(Collectors.toList());
	}

	/**
	 * Descarga un fichero del servidor.
	 * 
	 * @param rutaFichero
	 *            ruta del fichero en el servidor
	 * @param destino
	 *            fichero local
	 */
	public void descargaFichero(String rutaFichero, File destino) {
		conecta(cliente -> {
			// The local file is created or truncated before the download, so a failed download
			// leaves an empty or partial file. The stream is closed before the connection.
			try (OutputStream os = new FileOutputStream(destino)) {
				// retrieveFile reports a negative reply by returning false, not by throwing.
				if (!cliente.retrieveFile(rutaFichero, os)) {
					throw new IOException("no se ha podido descargar " + rutaFichero + ": " + cliente.getReplyString());
				}
			}
			// The operation must return a value; null stands for no result.
			return null;
		});
	}

	/**
	 * Obtiene la carpeta de la ultima instalacion: la de version mas alta de
	 * la raiz del servidor.
	 * 
	 * @return carpeta de la instalacion o null en una instalacion desde disco
	 */
	public FTPFile obtenerInstalacion() {
		// A local installation never contacts the server.
		if (ControladorInstalacion.getInstance().isInstalacionLocal()) {
			return null;
		}
		List<FTPFile> versiones = obtenerVersiones(null);
		// The list is sorted ascending, so the last element is the highest version. An empty root
		// gives null, the same as a local installation.
		return versiones.isEmpty() ? null : versiones.get(versiones.size() - 1);
	}

	/**
	 * Obtiene las actualizaciones posteriores a la version instalada, en orden.
	 * 
	 * @param versionPadre
	 *            version padre, por ejemplo 2.0
	 * @param arquitectura
	 *            arquitectura
	 * @param so
	 *            sistema operativo
	 * @param versionFix
	 *            actualizacion instalada
	 * @return actualizaciones pendientes, ninguna en una instalacion desde disco
	 */
	public List<String> obtenerVersionesAInstalar(String versionPadre, String arquitectura, String so,
			String versionFix) {
		if (ControladorInstalacion.getInstance().isInstalacionLocal()) {
			return new ArrayList<>();
		}
		// Only versions strictly greater than versionFix are kept. With versionFix "3", "4" and
		// "10" stay, while "3" and "3.0" are dropped.
		return obtenerVersiones(versionPadre + "/" + so + "/" + arquitectura).stream().map(FTPFile::getName)
				.filter(v -> comparaVersiones(v, versionFix) > 0).collect(Collectors.toList());
	}

	/**
	 * Obtiene los ficheros de las actualizaciones indicadas.
	 * 
	 * @param ruta
	 *            carpeta de las actualizaciones
	 * @param actualizaciones
	 *            actualizaciones
	 * @return ficheros de todas las actualizaciones
	 */
	public List<FTPFile> obtenerFicherosActualizacion(String ruta, List<String> actualizaciones) {
		List<FTPFile> ficheros = new ArrayList<>();
		// Each update costs one connection. Files are appended in the order of the update list.
		for (String actualizacion : actualizaciones) {
			ficheros.addAll(obtenerFicheros(ruta + "/" + actualizacion));
		}
		return ficheros;
	}

	/**
	 * Compara dos versiones numericamente parte a parte: 9 es menor que 10.
	 */
	private static int comparaVersiones(String version1, String version2) {
		String[] partes1 = version1.split("\\.");
		String[] partes2 = version2.split("\\.");
		// Missing parts count as zero, so "2" equals "2.0" and "2.0.1" is greater than "2.0".
		for (int i = 0; i < Math.max(partes1.length, partes2.length); i++) {
			// Every part must parse as an int; a non-numeric part throws NumberFormatException.
			int parte1 = i < partes1.length ? Integer.parseInt(partes1[i]) : 0;
			int parte2 = i < partes2.length ? Integer.parseInt(partes2[i]) : 0;
			if (parte1 != parte2) {
				return Integer.compare(parte1, parte2);
			}
		}
		return 0;
	}
}
