/*
 * Repairs the chosen modules by installing again, for the base version and then for each update up
 * to the installed fix, only their zip files and the operation descriptor. For each version it
 * downloads, runs the descriptor's operations for those modules, unpacks and runs the after-unpack
 * operations. It then filters every installation file with the values of this run. Any
 * AbortOperationException ends the repair after the current version's downloads are deleted.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorOperaciones;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:ThreadReparacion.java
 * </p>
 * 
 * <p>
 * Descripcion: Hilo que repara los modulos elegidos de una instalacion:
 * vuelve a instalar sus ficheros de la version base y de cada actualizacion
 * instalada, con las operaciones que les afectan, y filtra la instalacion.
 * </p>
 */
public class ThreadReparacion extends ThreadInstalador {

	private Logger log = Logger.getLogger(ThreadReparacion.class.getName());

	/**
	 * The server folder is kept as the source path, and each version is read from its subfolder
	 * "<folder>/<fix>".
	 */
	public ThreadReparacion(String rutaFTP) {
		super(rutaFTP);
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Reparacion en: " + GlobalContextHelper.getRutaInstalacion() + "\n");
	}

	@Override
	protected void process() {
		String versionPadre = GlobalContextHelper.getVersionPadre();
		int versionFix = Integer.parseInt(GlobalContextHelper.getVersionFix());

		// modulos a reparar y sus ficheros: FundeWeb-<id con '#' como '-'>.zip
		List<String> modulos = new ArrayList<>(ControladorReparacion.getInstance().getComponentes());
		// This choice has no zip file; filtering at the end runs in every case.
		modulos.remove("filtrar-ficheros");
		List<String> ficheros = new ArrayList<>();
		for (String modulo : modulos) {
			// Every "workspace..." module uses one shared zip; other ids swap '#' for '-', so
			// "a#b" gives FundeWeb-a-b.zip.
			String fichero = modulo.startsWith("workspace") ? "workspace" : modulo.replace('#', '-');
			ficheros.add("FundeWeb-" + fichero + ".zip");
		}
		ficheros.add(Constantes.FICHERO_COMANDOS);

		try {
			establecerUsuario();

			if (!modulos.isEmpty()) {
				// Sets two steps per file and one per version, plus one. With fix 2 and two
				// modules (three files counting the descriptor): 3 * (3 * 2 + 1) + 1 = 22.
				ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((versionFix + 1) * (ficheros.size() * 2 + 1) + 1);

				for (int fix = 0; fix <= versionFix; fix++) {
					String versionCompleta = versionPadre + "." + fix;
					// la version base se descomprime en FUNDEWEB_HOME y las actualizaciones en la instalacion
					String destino = fix == 0 ? GlobalContextHelper.getFundeWebHome() : GlobalContextHelper.getRutaInstalacion();
					establecerTexto("Descargando versi\u00f3n: " + versionCompleta);
					// Clears the list, so the descriptor lookup, the unpacking and any deletion on
					// abort cover only this version's files.
					getFicherosDescargados().clear();
					descargaFicherosInstalacion(getRutaOrigenLocal() + "/" + fix, destino, ficheros);
					resetBarraProgresoParciales();

					File comandos = getFicheroComandos();
					if (comandos != null) {
						establecerTexto("Ejecutando las operaciones de " + versionCompleta);
						// Runs only the operations for the chosen modules, before unpacking.
						ControladorOperaciones.getInstance().ejecutaOperaciones(modulos, comandos);
						resetBarraProgresoParciales();
					}

					establecerTexto("Desempaquetando versi\u00f3n: " + versionCompleta);
					descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION.byteValue(), destino);
					establecerTexto("Ejecutando las operaciones de despues de la descompresion " + versionCompleta);
					// Also clears the operations controller for the next version.
					ejecutarOperacionesAD(GlobalContextHelper.getFundeWebHome());
					resetBarraProgresoParciales();
					ControladorReparacion.getInstance().marcaVersionInstalada(versionCompleta);
					BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
							BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
				}
			}

			log.log(Level.INFO, "Configuramos entorno sustituyendo patrones");
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.SET_LABEL, "Configuramos entorno - sustituyendo patrones");
			// Filters the whole installation even when no module was repaired.
			ConfiguradorUtil.getInstance().configuraInstalacion(GlobalContextHelper.getSO(), GlobalContextHelper.getArquitectura(), GlobalContextHelper.getFundeWebHome(), GlobalContextHelper.getRutaInstalacion(), getEventListener());
			resetBarraProgresoParciales();
			ejecutarOperacionesFinales();

		} catch (AbortOperationException aoe) {
			establecerTexto("Abortando la reparaci\u00f3n, causa: " + aoe.getMessage());
			borrarFicherosDescargados();
			// Returns before the bar is filled and the button is renamed.
			return;
		}

		BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
				BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
		establecerTexto("Reparaci\u00f3n finalizada");
		ControladorVisual.getInstance().getCancelBtn().setText("Finalizar");
	}

	@Override
	protected Logger getLogger() {
		return log;
	}
}
