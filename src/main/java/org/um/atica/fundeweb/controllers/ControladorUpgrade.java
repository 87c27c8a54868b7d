package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Controller for an upgrade. It runs no thread of its own, so getThread always returns null.
 */
public class ControladorUpgrade extends Controlador {

	/** LOG. */
	private Logger log = Logger.getLogger(ControladorUpgrade.class.getName());

	/** Controlador del sistema */
	private static ControladorUpgrade controlador;

	/**
	 * Constructor privado de la clase, para crear realizar la inyeccion del
	 * controlador
	 */
	private ControladorUpgrade() {
	}

	/**
	 * Crear (si no existe) o devuelve el controlador del sistema operativo
	 * para su gestion.
	 * 
	 * @return controlador del sistema operativo para gestion
	 */
	public static ControladorUpgrade getInstance() {
		// The lazy creation is not synchronized. The instance registers itself as the global
		// controller.
		if (controlador == null) {
			controlador = new ControladorUpgrade();
		}

		return controlador;
	}

	/**
	 * Inicializamos la actualizacion del entorno.
	 */
	public void iniciaUpgrade(String anteriorVersionPadre, String anteriorArquitectura) {
		
		// The OS and architecture shown are the new ones, so the global context must already be
		// loaded.
		log.info("Iniciamos el Upgrade a [" + GlobalContextHelper.getSO() + " - " + GlobalContextHelper.getArquitectura() + "]");
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos el Upgrade a [" + GlobalContextHelper.getSO() + " - " + GlobalContextHelper.getArquitectura() + "]\n");
		
		// Renombramos la instalacion anterior con su version y arquitectura
		FicherosUtil.renombrarDirectorio(GlobalContextHelper.getRutaInstalacion(), anteriorVersionPadre + "-" + anteriorArquitectura);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.um.atica.fundeweb.controllers.Controlador#getThread()
	 */
	@Override
	public ThreadInstalador getThread() {
		// Callers must handle null, because an upgrade has no worker thread.
		return null;
	}

	/**
	 * @return the log
	 */
	@Override
	public Logger getLog() {
		return log;
	}
}
