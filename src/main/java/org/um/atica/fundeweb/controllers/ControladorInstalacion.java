package org.um.atica.fundeweb.controllers;

import java.util.logging.Logger;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.threads.ThreadInstalacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.xml.Fundeweb;

/**
 * <p>
 * Title:ControladorInstalacion.java
 * </p>
 * 
 * <p>
 * Descripcion: Controlador de la instalacion del instalador. Ejecutara las
 * tareas principales del instalador.
 * </p>
 */
public class ControladorInstalacion extends Controlador {
	
	/** Controlador del sistema */
	private static ControladorInstalacion controlador;
	
	/** LOG. */
	private Logger log = Logger.getLogger(ControladorInstalacion.class.getName());
	
	/** ruta origen local para la instalación desde el disco **/
	private String pathOrigenLocalFundeWeb;

	/** Informacion de instalacion. */
	private Fundeweb opcionesInstalador;

	/** Hilo para la instalacion. */
	private ThreadInstalacion hiloInstalacion;

	/** Check de forma local. */
	private boolean instalacionLocal = false;

	/** Check de crear icono escritorio. */
	private boolean creaAD;

	/** Check de elimnar ficheros. */
	private boolean borraFich;
	
	/**
	 * Constructor privado.
	 */
	private ControladorInstalacion() {
	}

	/**
	 * Devolver instancia del controlador
	 * 
	 * @return Instancia del controlador
	 */
	public static ControladorInstalacion getInstance() {
		// The lazy creation is not synchronized. The first instance built also registers itself in
		// the global context.
		if (controlador == null) {
			controlador = new ControladorInstalacion();
		}

		return controlador;
	}

	/**
	 * Metodo que carga las preferencias de SO y arquitectura.
	 * 
	 * Se debe ejecutar siempre al inicio.
	 */
	public void cargaConfiguracionInstalador() {
		
		// Must run before anything reads the OS or architecture from the global context.
		log.info("Cargando configuracion de entorno");
		
		// Obtenemos el S.O.
		GlobalContextHelper.putSO(EntornoUtil.getSO());

		// Obtenemos la arquitectura
		GlobalContextHelper.putArquitectura(EntornoUtil.getArquitectura());
		
		log.info("Sistema [ " + GlobalContextHelper.getSO()+ " - "+ GlobalContextHelper.getArquitectura() +"]");
	}

	/**
	 * Devolvemos el directorio origen indicado segun la instalacion (remota o
	 * local).
	 * 
	 * @return directorio Origen FundeWeb
	 */
	public String getDirectorioOrigen() {
		// A remote installation returns null, and that null is what ThreadInstalacion receives as
		// its source.
		if (isInstalacionLocal()) {
			return pathOrigenLocalFundeWeb;
		} else {
			return null;
		}
	}

	/**
	 * Iniciamos la instalacion del instalador en un hilo aparte.
	 */
	public void instalaFundeWeb() {
		// Each call replaces the previous thread reference without stopping the earlier thread.
		hiloInstalacion = new ThreadInstalacion(getDirectorioOrigen());

		hiloInstalacion.start();
	}

	/**
	 * Obtenemos las opciones de instalacion.
	 * 
	 * @return opciones de instalacion
	 */
	public Fundeweb getOpcionesInstalador() {
		return opcionesInstalador;
	}

	public void setOpcionesInstalador(Fundeweb opcionesInstalador) {
		this.opcionesInstalador = opcionesInstalador;
	}
	
	/**
	 * @return the hiloInstalacion
	 */
	public ThreadInstalacion getHiloInstalacion() {
		return hiloInstalacion;
	}

	/**
	 * @return the instalacionLocal
	 */
	public boolean isInstalacionLocal() {
		return instalacionLocal;
	}

	/**
	 * @param instalacionLocal
	 *            the instalacionLocal to set
	 */
	public void setInstalacionLocal(boolean instalacionLocal) {
		this.instalacionLocal = instalacionLocal;
	}

	/**
	 * @return the creaAD
	 */
	public boolean isCreaAD() {
		return creaAD;
	}

	/**
	 * @param creaAD
	 *            the creaAD to set
	 */
	public void setCreaAD(boolean creaAD) {
		this.creaAD = creaAD;
	}

	/**
	 * @return the borraFich
	 */
	public boolean isBorraFich() {
		return borraFich;
	}

	/**
	 * @param borraFich
	 *            the borraFich to set
	 */
	public void setBorraFich(boolean borraFich) {
		this.borraFich = borraFich;
	}

	/**
	 * @return the pathOrigenLocalFundeWeb
	 */
	public String getPathOrigenLocalFundeWeb() {
		return pathOrigenLocalFundeWeb;
	}

	/**
	 * @param pathOrigenLocalFundeWeb the pathOrigenLocalFundeWeb to set
	 */
	public void setPathOrigenLocalFundeWeb(String pathOrigenLocalFundeWeb) {
		this.pathOrigenLocalFundeWeb = pathOrigenLocalFundeWeb;
	}

	@Override
	public Logger getLog() {
		return log;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.um.atica.fundeweb.controllers.Controlador#getThread()
	 */
	@Override
	public ThreadInstalador getThread() {
		return getHiloInstalacion();
	}
}
