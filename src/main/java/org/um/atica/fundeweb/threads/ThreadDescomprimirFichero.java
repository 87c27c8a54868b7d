/*
 * Unpacks one downloaded zip into a target directory as a Runnable. Only a file that exists, whose
 * name starts with "FundeWeb-" and ends with ".zip", is handled; anything else returns without any
 * action. run() borrows a free partial bar from ControladorVisual and retries failed attempts,
 * showing an error dialog each time. It always hands the bar back in finally. A success deletes
 * the zip and adds one step to the total bar; running out of retries throws
 * AbortOperationException.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ThreadDescomprimirFichero implements Runnable {

	private Logger log = Logger.getLogger(ThreadDescargaFichero.class.getName());

	private ControladorVisual.BarraProgreso barraProgreso;
	private String rutaFichero;
	private String directorioDestino;
	private BarraProgresoListener eventListener;

	protected List<String> ficherosDescargados;

	public ThreadDescomprimirFichero(String rutaFichero, String directorioDestino) {
		this.rutaFichero = rutaFichero;
		this.directorioDestino = directorioDestino;
		this.eventListener = new BarraProgresoListener();
	}


	/**
	 * Uses the bar borrowed in run(), so this must be called only after barraProgreso is set. It
	 * writes to both the bar label and the detail panel.
	 */
	protected synchronized void establecerTexto(String texto){
		ControladorVisual.getInstance().addTextoLblProgressBarParcial(barraProgreso, texto);
		ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
	}

	/**
	 * If descomprime throws, the delete is skipped and the zip stays on disk for the next attempt.
	 */
	protected  void descomprimeFichero(File fichero){
		establecerTexto("Descomprimiendo "+fichero.getName());
		FicherosUtil.descomprime(fichero, new File(this.directorioDestino), this.eventListener, barraProgreso);
		FicherosUtil.borrarFicheroDirectorio(fichero);
		establecerTexto("Descompresi\u00f3n de "+fichero.getName()+" finalizada");
	}


	@Override
	public void run() {
		boolean reintento = false;
		int indiceReintentos = 0;

		File fichero = new File(rutaFichero);
		if(fichero.exists() && fichero.getName().startsWith("FundeWeb-") && fichero.getName().endsWith(".zip")) {

			try {
				this.barraProgreso =  ControladorVisual.getInstance().getBarraInstalacionParcialLibre();
				do {
					try {

						// el repositorio maven se descomprime en el home de FundeWeb
						if (fichero.getName().contains("maven_repository") && this.directorioDestino.contains(Constantes.DIRECTORIO_FUNDEWEB)) {
							this.directorioDestino = GlobalContextHelper.getFundeWebHome();
						}


						descomprimeFichero(fichero);
						reintento = false;
	                } catch (Exception ex) {
	                    String mensaje = "Error descomprimiendo el fichero "+fichero.getName();
						reintento = true;
						JOptionPane.showMessageDialog(null, mensaje, "Error", JOptionPane.ERROR_MESSAGE);
						log.severe(mensaje + " - causa "+ex.getMessage());
						establecerTexto(mensaje);
						BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, this.barraProgreso, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, mensaje);

						// indiceReintentos is 0 on the first failure. With MAX_REINTENTOS at 3,
						// failures 1 to 3 retry and the fourth failure aborts, giving 4 attempts
						// in all.
						if (indiceReintentos >= Constantes.MAX_REINTENTOS) {
		                    String mensajeAborto = "No se ha podido descomprimir el fichero "+fichero.getName()+" despues de "+Constantes.MAX_REINTENTOS+ " reintentos";
							log.severe(mensajeAborto+". Se aborta la actualizacion.");
							BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, this.barraProgreso, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Abortando la operacion.");
							ControladorVisual.getInstance().addTextoPanelDetalle(mensajeAborto+". \nSe aborta las operaciones.\n");
							throw new AbortOperationException(mensajeAborto+".");
						} else {
							indiceReintentos++;
						}
					}

				} while(reintento);
			} catch(AbortOperationException aoe) {
				// Rethrown unchanged so the generic catch below does not wrap it.
				throw aoe;
			} catch(Exception e) {
				// Any other failure, such as one from getting a free bar, becomes an abort.
				throw new AbortOperationException("Error inesperado. Abortamos las operaciones: " + e.getMessage());
			} finally {
				// The bar is returned on success and on abort alike, so other workers can reuse
				// it.
				ControladorVisual.getInstance().setBarraInstalacionParcialLibre(this.barraProgreso);
			}
			// Reached only after a successful unpack, because an abort propagates past this line.
			BarraProgresoListener.notifyBarraProgresoEvent(this.eventListener, ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
		}
	}

}
