package org.um.atica.fundeweb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.threads.ThreadDescargaFichero;
import org.um.atica.fundeweb.threads.ThreadDescomprimirFichero;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorFTP;
import org.um.atica.fundeweb.util.ControladorOperaciones;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;

/**
 * <p>
 * Title:ThreadInstalador.java
 * </p>
 * 
 * <p>
 * Descripcion: Base de los hilos de instalacion, actualizacion y reparacion:
 * descarga, descompresion, operaciones y progreso.
 * </p>
 */
public abstract class ThreadInstalador extends Thread {

	/** Controlador del servidor FTP. */
	private ControladorFTP controladorFTP = new ControladorFTP();

	/** Carpeta origen: del servidor FTP, local o null. */
	private String rutaOrigenLocal;

	/** Manejador de las barras de progreso. */
	private BarraProgresoListener eventListener = new BarraProgresoListener();

	/** Rutas locales de los ficheros descargados. */
	private List<String> ficherosDescargados = Collections.synchronizedList(new ArrayList<String>());

	/** Operaciones que se ejecutan al final. */
	private List<ExecuteType> operacionesFinales = new ArrayList<>();

	/**
	 * Constructor.
	 * 
	 * @param rutaOrigenLocal
	 *            carpeta origen: del servidor FTP, local o null
	 */
	public ThreadInstalador(String rutaOrigenLocal) {
		this.rutaOrigenLocal = rutaOrigenLocal;
	}

	/**
	 * The run method only delegates to process, so each subclass decides the steps and how it
	 * handles AbortOperationException.
	 */
	@Override
	public void run() {
		process();
	}

	/**
	 * Proceso del hilo.
	 */
	protected abstract void process();

	/**
	 * @return log del hilo
	 */
	protected abstract Logger getLogger();

	public ControladorFTP getControladorFTP() {
		return controladorFTP;
	}

	public String getRutaOrigenLocal() {
		return rutaOrigenLocal;
	}

	public BarraProgresoListener getEventListener() {
		return eventListener;
	}

	public List<String> getFicherosDescargados() {
		return ficherosDescargados;
	}

	/**
	 * Guarda en el contexto global el usuario que ejecuta el instalador.
	 */
	protected void establecerUsuario() {
		GlobalContextHelper.putUsuario(System.getProperty("user.name"));
	}

	/**
	 * Muestra un texto en la barra total y en el panel de detalle.
	 * 
	 * @param texto
	 *            texto a mostrar
	 */
	protected synchronized void establecerTexto(String texto) {
		getLogger().info(texto);
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.TOTAL,
				BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, texto);
		ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
	}

	/**
	 * Descarga todos los ficheros de una carpeta origen.
	 * 
	 * @param origen
	 *            carpeta del servidor FTP, o local en una instalacion desde
	 *            disco
	 * @param destino
	 *            directorio destino
	 */
	protected void descargaFicherosInstalacion(String origen, String destino) {
		descargaFicherosInstalacion(origen, destino, null);
	}

	/**
	 * Descarga los ficheros indicados de una carpeta origen.
	 * 
	 * @param origen
	 *            carpeta del servidor FTP, o local en una instalacion desde
	 *            disco
	 * @param destino
	 *            directorio destino
	 * @param nombres
	 *            nombres de los ficheros a descargar, null para todos
	 */
	protected void descargaFicherosInstalacion(String origen, String destino, List<String> nombres) {
		List<String> ficheros = new ArrayList<>();
		if (ControladorInstalacion.getInstance().isInstalacionLocal()) {
			// In a local install only the regular files directly inside origen are taken.
			// Subfolders are neither copied nor walked.
			for (File fichero : new File(origen).listFiles(File::isFile)) {
				ficheros.add(fichero.getName());
			}
		} else {
			for (FTPFile fichero : controladorFTP.obtenerFicheros(origen)) {
				ficheros.add(fichero.getName());
			}
		}
		List<Runnable> hilos = new ArrayList<>();
		for (String nombre : ficheros) {
			// Names in nombres that are not in origen are skipped without any error. A null
			// nombres selects every listed file.
			if (nombres == null || nombres.contains(nombre)) {
				// The path is recorded before its download runs. A failed download therefore stays
				// in the list, and borrarFicherosDescargados checks that the file exists before
				// deleting it.
				ficherosDescargados.add(new File(destino, nombre).getPath());
				hilos.add(new ThreadDescargaFichero(origen + "/" + nombre, destino, controladorFTP));
			}
		}
		// The download pool is sized by MAX_THREAD_DESCOMPRESION, the same constant the repair
		// uses for decompression.
		ejecutaHilos(hilos, Constantes.MAX_THREAD_DESCOMPRESION);
	}

	/**
	 * Descomprime los ficheros descargados.
	 * 
	 * @param hilos
	 *            numero de hilos de descompresion
	 * @param destino
	 *            directorio destino
	 */
	protected void descomprimeFicheros(byte hilos, String destino) {
		List<Runnable> descompresiones = new ArrayList<>();
		// The loop walks a copy of the list. Iterating a synchronizedList directly is not
		// synchronized against concurrent adds.
		for (String fichero : new ArrayList<>(ficherosDescargados)) {
			descompresiones.add(new ThreadDescomprimirFichero(fichero, destino));
		}
		ejecutaHilos(descompresiones, hilos);
	}

	/**
	 * Ejecuta las tareas en el numero de hilos indicado y espera a todas. Si
	 * alguna falla se lanza su error.
	 */
	private void ejecutaHilos(List<Runnable> tareas, int hilos) {
		// newFixedThreadPool rejects zero or fewer threads. Because descomprimeFicheros takes a
		// byte, the useful range there is 1 to 127.
		ExecutorService ejecutor = Executors.newFixedThreadPool(hilos);
		List<Future<?>> resultados = new ArrayList<>();
		for (Runnable tarea : tareas) {
			resultados.add(ejecutor.submit(tarea));
		}
		// After shutdown, already submitted tasks keep running, but no new ones are accepted.
		ejecutor.shutdown();
		AbortOperationException error = null;
		// Every future is awaited even after one has failed, so all tasks finish before the error
		// is thrown. If several fail, the last one wins.
		for (Future<?> resultado : resultados) {
			try {
				resultado.get();
			} catch (ExecutionException e) {
				error = e.getCause() instanceof AbortOperationException ? (AbortOperationException) e.getCause()
						: new AbortOperationException("Error inesperado: " + e.getCause().getMessage());
			} catch (InterruptedException e) {
				// On interrupt the method throws at once. Tasks already submitted keep running in
				// the pool.
				throw new AbortOperationException("Operacion interrumpida");
			}
		}
		if (error != null) {
			throw error;
		}
	}

	/**
	 * @return el descriptor de operaciones descargado o null si no hay
	 */
	protected File getFicheroComandos() {
		for (String fichero : ficherosDescargados) {
			// Only the file name is compared, and the first match in download order is returned.
			if (new File(fichero).getName().equals(Constantes.FICHERO_COMANDOS)) {
				return new File(fichero);
			}
		}
		return null;
	}

	/**
	 * Ejecuta las operaciones del descriptor descargado, si lo hay.
	 * 
	 * @param home
	 *            FUNDEWEB_HOME
	 */
	protected void ejecutarOperaciones(String home) {
		File comandos = getFicheroComandos();
		if (comandos != null) {
			ControladorOperaciones.getInstance().ejecutaOperaciones(comandos, home);
		}
	}

	/**
	 * Ejecuta las operaciones de despues de la descompresion.
	 * 
	 * @param home
	 *            FUNDEWEB_HOME
	 */
	protected void ejecutarOperacionesAD(String home) {
		ControladorOperaciones.getInstance().ejecutaOperacionesAD(home);
		// clearInstance runs after the operations, so the next call to getInstance starts from a
		// new ControladorOperaciones.
		ControladorOperaciones.clearInstance();
	}

	/**
	 * Escribe el fichero de version en la ruta de instalacion.
	 * 
	 * @param version
	 *            version, por ejemplo 64-lin-2.0.1
	 */
	protected void configurandoFicheroVersion(String version) {
		configurandoFicheroVersion(GlobalContextHelper.getRutaInstalacion(), version);
	}

	/**
	 * Escribe el fichero de version.
	 * 
	 * @param destino
	 *            directorio de la instalacion
	 * @param version
	 *            version, por ejemplo 64-lin-2.0.1
	 */
	protected void configurandoFicheroVersion(String destino, String version) {
		try {
			// The version is written with the platform default charset. The file is created or
			// overwritten, and the directory must already exist.
			Files.write(Paths.get(destino, Constantes.FICHERO_VERSION), version.getBytes());
		} catch (IOException e) {
			throw new AbortOperationException("Error escribiendo el fichero de version: " + e.getMessage());
		}
	}

	/**
	 * Guarda una operacion para ejecutarla al final.
	 * 
	 * @param operacion
	 *            operacion
	 */
	public void añadirOperacionFinal(ExecuteType operacion) {
		operacionesFinales.add(operacion);
	}

	/**
	 * Ejecuta las operaciones guardadas para el final.
	 */
	protected void ejecutarOperacionesFinales() {
		// Operations run in the order they were added. If one throws, the list is not cleared.
		for (ExecuteType operacion : operacionesFinales) {
			ExecuteProgramHelper.execute(operacion);
		}
		operacionesFinales.clear();
	}

	/**
	 * Borra los ficheros descargados.
	 */
	protected void borrarFicherosDescargados() {
		for (String fichero : ficherosDescargados) {
			if (new File(fichero).exists()) {
				FicherosUtil.borrarFicheroDirectorio(new File(fichero));
			}
		}
		// The list is emptied even when some recorded files did not exist.
		ficherosDescargados.clear();
	}

	/**
	 * Pone a cero las barras de progreso parciales, sin etiqueta.
	 */
	protected void resetBarraProgresoParciales() {
		for (ControladorVisual.BarraProgreso barra : ControladorVisual.BarraProgreso.values()) {
			// The TOTAL bar keeps its value and label.
			if (barra != ControladorVisual.BarraProgreso.TOTAL) {
				ControladorVisual.getInstance().getBarra(barra).setValue(0);
				ControladorVisual.getInstance().getEtiqueta(barra).setText("");
			}
		}
	}

	/**
	 * Calcula el numero de ficheros de todas las versiones de una carpeta del
	 * servidor: la base y sus actualizaciones.
	 * 
	 * @param ruta
	 *            carpeta del servidor, por ejemplo 2.0/lin/64
	 * @return numero de ficheros
	 */
	protected int calculaTamanioInicial(String ruta) {
		List<String> versiones = new ArrayList<>();
		for (FTPFile version : controladorFTP.obtenerVersiones(ruta)) {
			versiones.add(version.getName());
		}
		// The count covers the files of every version found under ruta, the base one included.
		return controladorFTP.obtenerFicherosActualizacion(ruta, versiones).size();
	}
}
