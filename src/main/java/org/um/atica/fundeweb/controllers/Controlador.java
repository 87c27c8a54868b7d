package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.InicioFundeweb;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;

/**
 * 
 * <p>
 * Title:Controlador.java
 * </p>
 * 
 * <p>
 * Descripcion: Controlador general.
 * </p>
 */
public abstract class Controlador extends InicioFundeweb {

	/**
	 * Once set to true by creation, the flag stays true until a later delete call or the setter
	 * overwrites it.
	 */
	private boolean reinicio = false;

	/**
	 * Comprobamos si es necesario realizar un reinicio del SO.
	 * 
	 * @return True si es necesario hacer el reinicio.
	 */
	public boolean isReinicio() {
		return reinicio;
	}

	/**
	 * Indicamos si es necesario realizar un reinicioDeSistema.
	 * 
	 * @param reinicio
	 *            True si es necesario hacer el reinicioDeSistema..
	 */
	public void setReinicio(boolean reinicio) {
		this.reinicio = reinicio;
	}

	/**
	 * Constructor. Registra el controlador en el contexto global.
	 */
	public Controlador() {
		// Each new subclass instance replaces the controller held in the global context, so the
		// last one built is the current one.
		GlobalContextHelper.putControlador(this);
	}

	/**
	 * Eliminamos las variables de entorno del sistema operativo.
	 */
	public void eliminarVariablesEntorno() {
		// This overwrites the flag rather than combining it, unlike crearVariablesEntorno.
		reinicio = EntornoUtil.eliminaVariablesEntorno();
	}

	/**
	 * Creamos las variables de entorno en el sistema operativo.
	 */
	public void crearVariablesEntorno(String destinoInstalacion, String versionPadre) {
		// Any Throwable is swallowed, including Errors. On failure the restart flag is left
		// unchanged.
		try {
			boolean reinicioAux = EntornoUtil.crearVariablesEntorno(destinoInstalacion, versionPadre);
			// Combined with OR so that an earlier need to restart is not lost.
			reinicio = reinicio || reinicioAux;
		} catch (Throwable e) {
			// Los errores al crear las variables se ignoran
		}
	}

	public abstract ThreadInstalador getThread();

	public abstract Logger getLog();

}
