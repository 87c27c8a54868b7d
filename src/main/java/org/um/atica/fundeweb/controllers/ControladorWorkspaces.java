package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.ThreadInstalador;

/**
 * <p>
 * Title:ControladorWorkspaces.java
 * </p>
 * 
 * <p>
 * Descripcion: Controlador que gestiona la ventana de workspaces para la creacion
 * </p>
 */
public class ControladorWorkspaces extends Controlador  {

	/** LOG. */
	private Logger log = Logger.getLogger(ControladorWorkspaces.class.getName());
	
	/** Controlador del sistema */
	private static ControladorWorkspaces controlador;
	
	/** hilo. */
	private ControladorWorkspaces hilo;

	/**
	 * Obtenemos el hilo donde se ejecutará la carga de Workspaces.
	 * 
	 * @return the thread
	 */
	public ControladorWorkspaces getThreadWorkspace() {
		// The field is never assigned here, so this always returns null.
		return hilo;
	}
	
	
	/**
	 * Constructor privado de la clase, para crear realizar la inyeccion del
	 * controlador
	 */
	private ControladorWorkspaces() {
	}

	/**
	 * Crear (si no existe) o devuelve el controlador del sistema operativo
	 * para su gestion.
	 * 
	 * @return controlador del sistema operativo para gestion
	 */
	public static ControladorWorkspaces getInstance() {
		// The lazy creation is not synchronized. The instance registers itself as the global
		// controller.
		if (controlador == null) {
			controlador = new ControladorWorkspaces();
		}

		return controlador;
	}
	
	/**
	 * This currently does nothing.
	 */
	public void crearWorkspace() {
		// Pendiente de implementar
	}

	@Override
	public Logger getLog() {
		return log;
	}

	@Override
	public ThreadInstalador getThread() {
		// This always returns null, so callers must check for null.
		return null;
	}
	
}
