package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:FicherosUtil.java
 * </p>
 * 
 * <p>
 * Descripcion: Utilidades de ficheros y rutas.
 * </p>
 */
public class FicherosUtil {

	/** LOG. */
	private static Logger log = Logger.getLogger(FicherosUtil.class.getName());

	/**
	 * Crea un directorio y los que le faltan por encima.
	 * 
	 * @param ruta
	 *            ruta del directorio
	 */
	public static void crearDirectorio(String ruta) {
		// The missing parent directories are created as well.
		crearDirectorio(new File(ruta), true);
	}

	/**
	 * Crea un directorio.
	 * 
	 * @param directorio
	 *            directorio a crear
	 * @param crearPadres
	 *            true para crear tambien los directorios que le faltan por
	 *            encima
	 */
	public static void crearDirectorio(File directorio, boolean crearPadres) {
		// mkdir and mkdirs also return false when the directory already exists. The isDirectory
		// check keeps that case from being logged. Failures are only logged, never thrown.
		boolean creado = crearPadres ? directorio.mkdirs() : directorio.mkdir();
		if (!creado && !directorio.isDirectory()) {
			log.severe("No se ha podido crear el directorio: " + directorio.getAbsolutePath());
		}
	}

	/**
	 * Crea un fichero vacio.
	 * 
	 * @param fichero
	 *            fichero a crear
	 * @param crearPadres
	 *            true para crear los directorios que le faltan por encima
	 */
	public static void crearFichero(File fichero, boolean crearPadres) {
		if (crearPadres) {
			crearDirectorio(fichero.getParentFile(), true);
		}
		try {
			// createNewFile leaves an existing file untouched and does not truncate it. Its false
			// result is not checked.
			fichero.createNewFile();
		} catch (IOException e) {
			log.severe("No se ha podido crear el fichero: " + fichero.getAbsolutePath() + ". Causa: " + e.getMessage());
		}
	}

	/**
	 * @param ruta
	 *            ruta a comprobar
	 * @return true si existe la ruta
	 */
	public static boolean exists(String ruta) {
		return new File(ruta).exists();
	}

	/**
	 * Borra un fichero o un directorio con todo su contenido. Los enlaces
	 * simbolicos se borran sin seguirlos.
	 * 
	 * @param fichero
	 *            fichero o directorio a borrar
	 */
	public static void borrarFicheroDirectorio(File fichero) {
		try {
			// walkFileTree does not follow links by default, so a symbolic link is deleted as a
			// file. The first failed delete ends the walk; the rest stays on disk and the error is
			// only logged.
			Files.walkFileTree(fichero.toPath(), new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					// postVisitDirectory runs after all entries have been visited, so the
					// directory is already empty when it is deleted.
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			log.severe("No se ha podido borrar: " + fichero.getAbsolutePath() + ". Causa: " + e.getMessage());
		}
	}

	/**
	 * Renombra (mueve) un fichero o directorio.
	 * 
	 * @param origen
	 *            fichero o directorio a renombrar
	 * @param destino
	 *            nuevo fichero o directorio
	 */
	public static void renombrarFicheroDirectorio(File origen, File destino) {
		try {
			// REPLACE_EXISTING overwrites a target file or empty directory. A non-empty target
			// directory still fails, and the failure is only logged.
			Files.move(origen.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.severe("No se ha podido renombrar: " + origen.getAbsolutePath() + " a " + destino.getAbsolutePath()
					+ ". Causa: " + e.getMessage());
		}
	}

	/**
	 * Renombra un directorio dentro de su mismo directorio padre.
	 * 
	 * @param ruta
	 *            ruta del directorio
	 * @param nuevoNombre
	 *            nuevo nombre del directorio
	 */
	public static void renombrarDirectorio(String ruta, String nuevoNombre) {
		File directorio = new File(ruta);
		renombrarFicheroDirectorio(directorio, new File(directorio.getParentFile(), nuevoNombre));
	}

	/**
	 * Descomprime un fichero zip en un directorio mostrando el progreso en la
	 * barra indicada.
	 * 
	 * @param zip
	 *            fichero zip
	 * @param destino
	 *            directorio destino
	 * @param listener
	 *            manejador de la barra de progreso
	 * @param barra
	 *            barra de progreso
	 */
	public static void descomprime(File zip, File destino, EventListener listener, ControladorVisual.BarraProgreso barra) {
		try (ZipFile zipFile = new ZipFile(zip)) {
			// The total is the number of entries, directories included. Each entry adds one at the
			// end of the loop, so the bar reaches its maximum exactly when the loop finishes.
			BarraProgresoListener.notifyBarraProgresoEvent(listener, barra,
					BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Descomprimiendo " + zip.getName(), 0,
					zipFile.size());
			Enumeration<? extends ZipEntry> entradas = zipFile.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				File fichero = new File(destino, entrada.getName());
				if (entrada.isDirectory()) {
					crearDirectorio(fichero, true);
				} else {
					// A zip may list files without their directory entries, so the parents are
					// created for every file.
					crearDirectorio(fichero.getParentFile(), true);
					try (InputStream is = zipFile.getInputStream(entrada)) {
						// Overwriting lets a retry run over a partly extracted tree.
						Files.copy(is, fichero.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				BarraProgresoListener.notifyBarraProgresoEvent(listener, barra,
						BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
			}
		} catch (IOException e) {
			// Files already extracted are left in place when this aborts.
			throw new AbortOperationException("Error descomprimiendo " + zip.getName() + ": " + e.getMessage());
		}
	}

	/**
	 * Comprueba si una ruta contiene un patron. La ruta se compara con
	 * separadores '/' y enmarcada entre '/'.
	 * 
	 * @param patron
	 *            patron, por ejemplo /eclipse/
	 * @param ruta
	 *            ruta a comprobar
	 * @return true si la ruta contiene el patron
	 */
	public static boolean comparaRuta(String patron, String ruta) {
		// The '/' framing lets "/eclipse/" match "eclipse/plugins" as "/eclipse/plugins/", but
		// never "myeclipse/plugins".
		return ("/" + formatearRuta(ruta) + "/").contains(patron);
	}

	/**
	 * Formatea una ruta con separadores '/' y sin separadores repetidos.
	 * 
	 * @param ruta
	 *            ruta a formatear
	 * @return ruta formateada
	 */
	public static String formatearRuta(String ruta) {
		// Backslashes are converted first so the collapse also covers mixed runs: "C:\a\\b"
		// becomes "C:/a/b".
		return ruta.replace('\\', '/').replaceAll("/+", "/");
	}

	/**
	 * Obtiene el directorio padre de una ruta formateada.
	 * 
	 * @param ruta
	 *            ruta formateada
	 * @return directorio padre
	 */
	public static Path rutaPadre(String ruta) {
		// The path must contain a '/'; otherwise substring(0, -1) throws. "a/b/c.txt" gives "a/b".
		return Paths.get(ruta.substring(0, ruta.lastIndexOf('/')));
	}

	/**
	 * Obtiene el nombre del fichero de una ruta formateada.
	 * 
	 * @param ruta
	 *            ruta formateada
	 * @return nombre del fichero
	 */
	public static String nombreFichero(String ruta) {
		// "a/b/c.txt" gives "c.txt". A path without '/' is returned whole.
		return ruta.substring(ruta.lastIndexOf('/') + 1);
	}

	/**
	 * Convierte una ruta formateada, cuyo nombre de fichero puede contener
	 * '*', en una expresion regular sobre rutas completas formateadas.
	 * 
	 * @param ruta
	 *            ruta formateada
	 * @return expresion regular
	 */
	public static String rutaToRegExp(String ruta) {
		return "\\Q" + ruta.replace("*", "\\E[^/]*\\Q") + "\\E";
	}
}
