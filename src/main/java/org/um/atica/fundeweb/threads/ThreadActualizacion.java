/*
 * Updates an existing installation. process() first sizes the total progress bar, unless the run
 * comes straight from an installation. For each pending update it downloads the update's files,
 * runs its operations, unpacks the files, runs the after-unpack operations and marks the update
 * installed. It then records the last update as the fix version and writes the version file. If
 * any update ran, or the run comes from an installation, it configures the environment by pattern
 * substitution and runs the final operations. An AbortOperationException deletes the downloaded
 * files and returns before those closing steps.
 */
package org.um.atica.fundeweb.threads;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ThreadActualizacion extends ThreadInstalador {

	private Logger log = Logger.getLogger(ThreadActualizacion.class.getName());

	/**
	 * Set only by the two-argument constructor. When true, the bar maximum is left as it is, and
	 * environment configuration still runs with no pending updates.
	 */
	private boolean vieneDeInstalacion = false;

	public ThreadActualizacion(String rutaFTP) {
		this(rutaFTP, false);
	}

	public ThreadActualizacion(String rutaFTP, boolean vieneDeInstalacion) {
		super(rutaFTP);
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Actualizacion en: " + GlobalContextHelper.getRutaInstalacion() + "\n");
		this.vieneDeInstalacion = vieneDeInstalacion;
	}

	@Override
	protected void process() {
		String versionPadre = GlobalContextHelper.getVersionPadre();
		boolean hayActualizaciones = false;

		try {

			establecerUsuario();

			String rutaVersion = "";

			if (!vieneDeInstalacion) {
				// obtenemos el total de actualizaciones para poder asignar el total de la barra
				List<FTPFile> ficherosActualizacion = getControladorFTP().obtenerFicherosActualizacion(getRutaOrigenLocal(),
						ControladorActualizacion.getInstance().getActualizaciones());
				// The listing is used only for its size: twice the file count plus 3, so 5 files
				// give a maximum of 13. It is cleared right after.
				ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((ficherosActualizacion.size() * 2) + 3);
				ficherosActualizacion.clear();
			}

			// Computed once, before the loop. It decides whether the loop runs and, with
			// vieneDeInstalacion, whether the closing configuration runs.
			hayActualizaciones = ControladorActualizacion.getInstance().getActualizaciones().size() > 0;

			// descargamos todos los ficheros
			if (hayActualizaciones) {
				String ultimaActualizacion = null;

				for (String actualizacion : ControladorActualizacion.getInstance().getActualizaciones()) {
					// For example, parent "2.0" and update "3" give "2.0.3".
					String versionCompleta = versionPadre + "." + actualizacion;
					rutaVersion = getRutaOrigenLocal() + "/" + actualizacion;
					establecerTexto("Descargando versi\u00f3n: " + versionCompleta);
					// Cleared per update so the list holds only the files fetched for the current
					// update.
					getFicherosDescargados().clear();
					descargaFicherosInstalacion(rutaVersion, GlobalContextHelper.getRutaInstalacion());
					resetBarraProgresoParciales();
					// ejecutamos operaciones
					establecerTexto("Ejecutando las operaciones de " + versionCompleta);
					ejecutarOperaciones(GlobalContextHelper.getFundeWebHome());
					resetBarraProgresoParciales();
					// One total-bar step per update, after its operations have run.
					BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
							BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);

					// descomprimimos utilizando el numero maximo de hilos de descompresion
					establecerTexto("Desempaquetando versi\u00f3n: " + versionCompleta);
					descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION.byteValue(), GlobalContextHelper.getRutaInstalacion());
					establecerTexto("Ejecutando las operaciones de despues de la descompresion " + versionCompleta);
					ejecutarOperacionesAD(GlobalContextHelper.getFundeWebHome());
					resetBarraProgresoParciales();
					// Marked only after its after-unpack operations finish. An abort midway leaves
					// this update unmarked, along with any later ones.
					ControladorActualizacion.getInstance().marcaActualizacionInstalada(actualizacion);
					ultimaActualizacion = actualizacion;
				}
				// Non-null here because the loop ran at least once. It holds the last update in
				// the list's iteration order.
				GlobalContextHelper.putVersionFix(ultimaActualizacion);
				log.log(Level.INFO,"Descarga y descompresi\u00f3n finalizadas, configurando entorno");
				establecerTexto("Configurando el fichero de versi\u00f3n: version.txt - " + EntornoUtil.getNumeroVersionFicheroTXT());
				configurandoFicheroVersion(EntornoUtil.getNumeroVersionFicheroTXT());
				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
						BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
			}

		} catch (AbortOperationException aoe) {
			establecerTexto("Abortando la actualizaci\u00f3n");
			borrarFicherosDescargados();
			return;
		}

		// Skipped when there were no updates and the run is standalone, so nothing is
		// reconfigured.
		if(vieneDeInstalacion || hayActualizaciones) {
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Configuramos entorno - sustituyendo patrones");
			log.log(Level.INFO,"Configuramos entorno sustituyendo patrones");
			ConfiguradorUtil.getInstance().configuraInstalacion(GlobalContextHelper.getSO(), GlobalContextHelper.getArquitectura(), GlobalContextHelper.getFundeWebHome(), GlobalContextHelper.getRutaInstalacion(), getEventListener());
			resetBarraProgresoParciales();
			ejecutarOperacionesFinales();
		}
			// Reached on every non-aborted path, even when nothing was installed, and it fills the
			// total bar.
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

		establecerTexto("Actualizaci\u00f3n finalizada");
		ControladorVisual.getInstance().getCancelBtn().setText("Finalizar");
	}

	@Override
	protected Logger getLogger() {
		return log;
	}
}
