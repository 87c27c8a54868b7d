package org.um.atica.fundeweb.controllers;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.threads.ThreadActualizacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:ControladorActualizacion.java
 * </p>
 * 
 * <p>
 * Descripcion: Controlador del programa general. Ejecutara las tareas
 * principales del instalador y actualizador.
 * </p>
 * 
 */
public class ControladorActualizacion extends Controlador {

	/** LOG. */
	private Logger log = Logger.getLogger(ControladorActualizacion.class.getName());

	/** Controlador del sistema */
	private static ControladorActualizacion controlador;

	/** Actualizaciones pendientes. */
	private List<String> actualizaciones;

	/** Hilo para la descarga y ejecucion de las actualizaciones. */
	private ThreadActualizacion hiloActualizacion;

	/** Listado de actualizaciones para mostrar en la ventana de detalle. */
	private JList<String> detalleActualizacion;

	/**
	 * Metodo que devuelve el hilo de actualizacion.
	 * 
	 * @return hiloActualizacion
	 */
	public ThreadActualizacion getHiloActualizacion() {
		// This is null until one of the instalaActualizaciones methods has run.
		return hiloActualizacion;
	}

	/**
	 * Constructor privado de la clase, para crear realizar la inyeccion del
	 * controlador
	 */
	private ControladorActualizacion() {
	}

	/**
	 * Crear (si no existe) o devuelve el controlador del sistema operativo
	 * para su gestion.
	 * 
	 * @return controlador del sistema operativo para gestion
	 */
	public static ControladorActualizacion getInstance() {
		// The lazy creation is not synchronized, so concurrent first calls may build two
		// instances, each registering itself in the global context.
		if (controlador == null) {
			controlador = new ControladorActualizacion();
		}

		return controlador;
	}

	/**
	 * Marcamos la actualizacion completada para poder actualizar el visual.
	 */
	public void marcaActualizacionInstalada(String actualizacion) {

		// Every exception is ignored, including a null list when setDetalleActualizacion has not
		// been called.
		try {
			// The list entries are expected to be full versions, for example parent 2.0 plus
			// update 5 gives "2.0.5".
			String versionCompleta = GlobalContextHelper.getVersionPadre() + "." + actualizacion;

			// A new model is built instead of editing the current one, so any model type works.
			// Entries that match are marked again on every call, for example "2.0.5 (instalada)
			// (instalada)".
			ListModel<String> modelo = detalleActualizacion.getModel();
			DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();

			for (int i = 0; i < modelo.getSize(); i++) {
				String versionModelo = modelo.getElementAt(i);

				if (versionModelo.equals(versionCompleta)) {
					versionModelo += " (instalada)";
				}
				nuevoModelo.addElement(versionModelo);
			}

			detalleActualizacion.setModel(nuevoModelo);

		} catch (Exception e) {
		}

	}

	/**
	 * Inicializamos la actualizacion del entorno.
	 */
	public void instalaActualizaciones() {

		// Unlike the overload below, this neither recomputes the version nor reloads the pending
		// list, so it runs with whatever list is already there.
		hiloActualizacion = new ThreadActualizacion(EntornoUtil.getRutaFTPPadre());

		hiloActualizacion.start();
	}

	/**
	 * Inicializamos la actualizacion del entorno.
	 */
	public void instalaActualizaciones(String version, boolean vieneDeInstalacion) {
		// The version is computed before the FTP query so that the lookup uses it. The pending
		// list is loaded synchronously, before the thread starts.
		EntornoUtil.calculaVersionActual(version);
		cargaActualizacionesPendientes();
		hiloActualizacion = new ThreadActualizacion(EntornoUtil.getRutaFTPPadre(), vieneDeInstalacion);
		hiloActualizacion.start();
	}

	/**
	 * Obtenemos el listado de las actualizaciones requeridas para actualizar el
	 * sistema.
	 * 
	 * @return listado de actualizaciones requeridas para el sistema
	 */
	public List<String> getActualizaciones() {
		return actualizaciones;
	}

	public void setActualizaciones(List<String> actualizaciones) {
		this.actualizaciones = actualizaciones;
	}

	public JList<String> getDetalleActualizacion() {
		return detalleActualizacion;
	}

	public void setDetalleActualizacion(JList<String> detalleActualizacion) {
		this.detalleActualizacion = detalleActualizacion;
	}

	/**
	 * Obtenemos el listado de las actualizaciones requeridas para actualizar el
	 * sistema para la version requerida.
	 * 
	 * @return listado de actualizaciones requeridas para el sistema
	 */
	public List<String> cargaActualizacionesPendientes(String version) {
		EntornoUtil.calculaVersionActual(version);
		return cargaActualizacionesPendientes();
	}

	/**
	 * Obtenemos el listado de las actualizaciones requeridas para actualizar el
	 * sistema.
	 * 
	 * @return listado de actualizaciones requeridas para el sistema
	 */
	public List<String> cargaActualizacionesPendientes() {
		// Any failure, including Errors, turns into an empty list, so callers never get null from
		// this method.
		try {
			// Cargamos las nuevas actualizaciones
			actualizaciones = getControladorFTP().obtenerVersionesAInstalar(GlobalContextHelper.getVersionPadre(),
					GlobalContextHelper.getArquitectura(), GlobalContextHelper.getSO(),
					GlobalContextHelper.getVersionFix());
		} catch (Throwable t) {
			log.warning("No se han podido cargar los datos de la actualizacion");
			// Collections.emptyList is immutable, so callers must not add to the list that is
			// returned.
			actualizaciones = Collections.emptyList();
		}
		// Las actualizaciones se muestran en la ventana de progreso
		setDetalleActualizacion(ControladorVisual.getInstance().cargaListaVersiones(GlobalContextHelper.getVersionPadre(), actualizaciones));

		return actualizaciones;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.um.atica.fundeweb.controllers.Controlador#getThread()
	 */
	@Override
	public ThreadInstalador getThread() {
		// This is null before any update has started.
		return getHiloActualizacion();
	}

	/**
	 * @return the log
	 */
	@Override
	public Logger getLog() {
		return log;
	}

}
