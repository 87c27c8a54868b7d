/*
 * Downloads one file, or copies it from the local folder when the install is from disk, into the
 * destination directory, retrying on failure. Each run borrows a partial progress bar, shows that
 * file's progress on it and hands it back. It adds one step to the total bar only when the file
 * arrives. When every attempt fails it throws AbortOperationException, which the thread pool of
 * ThreadInstalador passes back to the caller.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorFTP;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:ThreadDescargaFichero.java
 * </p>
 * 
 * <p>
 * Descripcion: Descarga un fichero del servidor FTP (o lo copia de la carpeta
 * local en una instalacion desde disco) en un directorio, con reintentos.
 * </p>
 */
public class ThreadDescargaFichero implements Runnable {

	private Logger log = Logger.getLogger(ThreadDescargaFichero.class.getName());

	/**
	 * Partial bar borrowed at the start of run; it stays null until then, so establecerTexto and
	 * descargaFichero need run to set it first.
	 */
	private ControladorVisual.BarraProgreso barraProgreso;
	private String rutaFichero;
	private String directorioDestino;
	private ControladorFTP controladorFTP;
	private BarraProgresoListener eventListener;

	/**
	 * Constructor.
	 * 
	 * @param rutaFichero
	 *            ruta del fichero en el servidor o en la carpeta local
	 * @param directorioDestino
	 *            directorio destino
	 * @param controladorFTP
	 *            controlador del servidor FTP
	 */
	public ThreadDescargaFichero(String rutaFichero, String directorioDestino, ControladorFTP controladorFTP) {
		this.rutaFichero = rutaFichero;
		this.directorioDestino = directorioDestino;
		this.controladorFTP = controladorFTP;
		this.eventListener = new BarraProgresoListener();
	}

	protected synchronized void establecerTexto(String texto) {
		ControladorVisual.getInstance().addTextoLblProgressBarParcial(barraProgreso, texto);
		ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
	}

	/**
	 * Descarga o copia el fichero.
	 */
	protected void descargaFichero(File destino) throws Exception {
		establecerTexto("Descargando " + destino.getName());
		// The bar runs from 0 to 1 for one file, so VIEW_MAXIMUN below simply fills it.
		BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, this.barraProgreso,
				BarraProgresoEvent.BarraProgresoEventType.INIT, 0, "Descargando " + destino.getName(), 0, 1);
		// The same destination file is written in both modes; a local copy replaces any earlier
		// file with that name.
		if (ControladorInstalacion.getInstance().isInstalacionLocal()) {
			Files.copy(Paths.get(rutaFichero), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			controladorFTP.descargaFichero(rutaFichero, destino);
		}
		BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, this.barraProgreso,
				BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
		establecerTexto("Descarga de " + destino.getName() + " finalizada");
	}

	@Override
	public void run() {
		// Keeps only the last part of the source path, so "2.0/lin/64/0/FundeWeb-x.zip" lands as
		// FundeWeb-x.zip in the destination.
		File destino = new File(directorioDestino, new File(rutaFichero).getName());
		int indiceReintentos = 0;
		boolean reintento;

		try {
			this.barraProgreso = ControladorVisual.getInstance().getBarraInstalacionParcialLibre();
			do {
				try {
					descargaFichero(destino);
					reintento = false;
				} catch (Exception ex) {
					String mensaje = "Error descargando el fichero " + destino.getName();
					reintento = true;
					log.severe(mensaje + " - causa " + ex.getMessage());
					establecerTexto(mensaje);

					// The check runs before the counter goes up, so the file is tried
					// MAX_REINTENTOS + 1 times in all; with a limit of 3, the fourth failure
					// aborts.
					if (indiceReintentos >= Constantes.MAX_REINTENTOS) {
						String mensajeAborto = "No se ha podido descargar el fichero " + destino.getName()
								+ " despues de " + Constantes.MAX_REINTENTOS + " reintentos";
						log.severe(mensajeAborto + ". Se aborta la operacion.");
						ControladorVisual.getInstance()
								.addTextoPanelDetalle(mensajeAborto + ". \nSe aborta las operaciones.\n");
						throw new AbortOperationException(mensajeAborto + ".");
					}
					indiceReintentos++;
				}
			} while (reintento);
		} finally {
			// Runs even on abort, so the borrowed bar is always handed back for the next download.
			ControladorVisual.getInstance().setBarraInstalacionParcialLibre(this.barraProgreso);
		}
		// Reached only after a successful download, because an abort leaves run through the
		// finally block above.
		BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, ControladorVisual.BarraProgreso.TOTAL,
				BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
	}
}
