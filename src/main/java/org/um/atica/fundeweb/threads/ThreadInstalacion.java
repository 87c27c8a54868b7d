/*
 * Performs a fresh installation. process() starts from defaults (parent version 2.0, fix 0) and
 * asks the FTP controller for the latest installation. If one is found, it switches to that
 * version and its OS/architecture path. It refuses to continue when the target folder already
 * exists. It then creates environment variables, downloads and unpacks into the FundeWeb home,
 * writes the version file and may create a desktop shortcut, stepping the total bar along the way.
 * After success it passes control to ControladorActualizacion to install updates. An abort deletes
 * the downloads, shows an error dialog and returns.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.commands.CommandFactory;
import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ThreadInstalacion extends ThreadInstalador {

	private Logger log = Logger.getLogger(ThreadInstalacion.class.getName());

	public ThreadInstalacion(String rutaLocal) {
		super(rutaLocal);
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Instalacion con origen: " + rutaLocal + "\n");
	}

	
    /**
     * Builds the shortcut command for the given parent version through CommandFactory and executes
     * it.
     */
    private void creaAccesoDirecto(String version) {
    	log.log(Level.INFO,"Creando el acceso directo.");
        CommandFactory.getInstance().createDirectAccess(version).execute();
    }

	@Override
	protected void process() {

		log.info("Iniciando instalacion de FundeWeb");
		FicherosUtil.crearDirectorio(GlobalContextHelper.getFundeWebHome());
		// These defaults stay in effect if obtenerInstalacion returns null: the origin remains
		// getRutaOrigenLocal(), the version remains "2.0.0", and the total bar maximum is not
		// reset.
		String versionPadre = "2.0";
		GlobalContextHelper.putVersionPadre(versionPadre);
		GlobalContextHelper.putVersionFix("0");

		String origen = getRutaOrigenLocal();
		String version = versionPadre +".0";
		String sistemaYversion = EntornoUtil.getNumeroVersionFicheroTXT();
		String destinoInstalacion = null;
		try {

			establecerTexto("Obteniendo la ultima versi\u00f3n disponible");

			// obtenemos el FTP File asociado a la ultima instalacion disponible
			final FTPFile versionInstalacion = getControladorFTP().obtenerInstalacion();

			// comprobamos valores
			if (versionInstalacion != null) {
				versionPadre = versionInstalacion.getName();
				GlobalContextHelper.putVersionPadre(versionPadre);
				// A found version named "2.1" yields "2.1/<SO>/<arch>", and the origin becomes
				// that path plus "/0".
				String versionAInstalar = versionPadre+"/"+GlobalContextHelper.getSO()+"/"+ GlobalContextHelper.getArquitectura();

				// The maximum is twice the initial size plus 4, so a size of 5 gives 14.
				ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((calculaTamanioInicial(versionAInstalar) * 2) + 4);
				origen = versionAInstalar+"/0";
				version = versionPadre+".0";
				sistemaYversion = EntornoUtil.getNumeroVersionFicheroTXT();

				establecerTexto("Descargando versi\u00f3n: " + version);
			}

			// The destination is home/DIRECTORIO_FUNDEWEB/parentVersion. It is stored globally
			// before the existence check, so it stays recorded even when that check aborts.
			destinoInstalacion = GlobalContextHelper.getFundeWebHome() + File.separatorChar+Constantes.DIRECTORIO_FUNDEWEB+File.separatorChar+versionPadre;
			// establecemos la ruta de instalacion
			GlobalContextHelper.putRutaInstalacion(destinoInstalacion);

			// Aborting here keeps an installed version's folder from being written over.
			if (FicherosUtil.exists(destinoInstalacion)) {
				throw new AbortOperationException("Existe la carpeta: "+destinoInstalacion);
			}

			// creamos las variables de entorno
			ControladorInstalacion.getInstance().crearVariablesEntorno(GlobalContextHelper.getFundeWebHome(), versionPadre);
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);

			// descargamos los ficheros
			descargaFicherosInstalacion(origen, GlobalContextHelper.getFundeWebHome());
			resetBarraProgresoParciales();

			// descomprimimos utilizando el numero maximo de hilos de descompresion
			establecerTexto("Desempaquetando versi\u00f3n: " + version);
			descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION.byteValue(), GlobalContextHelper.getFundeWebHome());
			resetBarraProgresoParciales();

			// configuracion final
			log.log(Level.INFO,"Descarga y descompresi\u00f3n finalizadas, configurando entorno");
			establecerTexto("Configurando el fichero de versi\u00f3n: " + sistemaYversion);
			configurandoFicheroVersion(destinoInstalacion, sistemaYversion);
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);

			if (ControladorInstalacion.getInstance().isCreaAD()) {
				// crear acceso directo
				establecerTexto("Creando acceso directo en el escritorio");
				creaAccesoDirecto(versionPadre);
			}

			// This step is counted whether or not the shortcut was created.
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL,
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);

		} catch (AbortOperationException aoe) {
			establecerTexto("Abortando la actualizaci\u00f3n, causa: "+aoe.getMessage());
			borrarFicherosDescargados();
			ControladorVisual.getInstance().mostrarMensajeDialogoError("Error al instalar", "Nose ha podido realizar la instalaci\u00f3n, causa: \n"+aoe.getMessage());
			return;
		} finally {
			resetBarraProgresoParciales();
			establecerTexto("Instalaci\u00f3n finalizada");
		}

		// Reached only after a successful install. It passes sistemaYversion, which is re-read
		// after the parent version may have changed.
		ControladorActualizacion.getInstance().instalaActualizaciones(sistemaYversion, true);

		// Tells the user to log off or restart so that the new environment variables take effect.
		if (ControladorInstalacion.getInstance().isReinicio()) {
			JOptionPane.showMessageDialog(new JFrame(), "Es necesario que cierre la sesi\u00f3n o reinicie el equipo para que los cambios en las variables de entorno tengan efecto.", "Informaci\u00f3n Importante", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	protected Logger getLogger() {
		return log;
	}
}
