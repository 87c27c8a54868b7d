package org.um.atica.fundeweb.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:ConfiguradorUtil.java
 * </p>
 * 
 * <p>
 * Descripcion: Filtra la instalacion: en sus ficheros de texto sustituye las
 * expresiones ${nombre} por los valores de esta ejecucion.
 * </p>
 */
public class ConfiguradorUtil {

	/** LOG. */
	private static Logger log = Logger.getLogger(ConfiguradorUtil.class.getName());

	/** Extensiones de los ficheros que se filtran. */
	private static final String[] EXTENSIONES = { ".ini", ".xml", ".properties", ".cmd", ".bat", ".sh" };

	/** Instancia. */
	private static ConfiguradorUtil instance;

	private ConfiguradorUtil() {
	}

	/**
	 * @return instancia del configurador
	 */
	public static ConfiguradorUtil getInstance() {
		// The lazy initialisation is not synchronized.
		if (instance == null) {
			instance = new ConfiguradorUtil();
		}
		return instance;
	}

	/**
	 * Filtra los ficheros de texto de la instalacion.
	 * 
	 * @param so
	 *            sistema operativo
	 * @param arquitectura
	 *            arquitectura
	 * @param home
	 *            FUNDEWEB_HOME
	 * @param rutaInstalacion
	 *            ruta de la instalacion
	 * @param listener
	 *            manejador de la barra de progreso
	 */
	public void configuraInstalacion(String so, String arquitectura, String home, String rutaInstalacion,
			EventListener listener) {
		List<Path> ficheros;
		// Files.walk does not follow symbolic links by default. The try closes the stream.
		try (Stream<Path> rutas = Files.walk(Paths.get(rutaInstalacion))) {
			ficheros = rutas.filter(Files::isRegularFile).filter(ConfiguradorUtil::esFiltrable)
					.collect(Collectors.toList());
		} catch (IOException e) {
			log.severe("Error recorriendo la instalacion " + rutaInstalacion + ": " + e.getMessage());
			// A walk error ends the filtering after only a log entry, and the bar is never
			// initialised.
			return;
		}
		BarraProgresoListener.notifyBarraProgresoEvent(listener, ControladorVisual.BarraProgreso.CERO,
				BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Filtrando ficheros", 0, ficheros.size());
		for (Path fichero : ficheros) {
			try {
				// ISO_8859_1 maps each byte to one char and back. The bytes of any encoding
				// survive unchanged, except where text is replaced.
				String contenido = new String(Files.readAllBytes(fichero), StandardCharsets.ISO_8859_1);
				// The fixed placeholders are replaced first, so the parser sees only the remaining
				// expressions. The values are inserted as literal text.
				String filtrado = ParametersUtils.parameterExpressionParser(contenido.replace("${so}", so)
						.replace("${arquitectura}", arquitectura).replace("${fundeWebHome}", home)
						.replace("${rutaInstalacion}", rutaInstalacion));
				// Files whose content did not change are not rewritten.
				if (!filtrado.equals(contenido)) {
					Files.write(fichero, filtrado.getBytes(StandardCharsets.ISO_8859_1));
				}
			} catch (IOException e) {
				// An error on one file is logged, and the loop continues and still advances the
				// bar.
				log.severe("Error filtrando el fichero " + fichero + ": " + e.getMessage());
			}
			BarraProgresoListener.notifyBarraProgresoEvent(listener, ControladorVisual.BarraProgreso.CERO,
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}
	}

	/**
	 * @param fichero
	 *            fichero a comprobar
	 * @return true si el fichero es de un tipo que se filtra
	 */
	private static boolean esFiltrable(Path fichero) {
		String nombre = fichero.getFileName().toString();
		for (String extension : EXTENSIONES) {
			// The suffix match is case-sensitive, so ".XML" is not filtered.
			if (nombre.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
