package org.um.atica.fundeweb.controllers;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.threads.ThreadReparacion;
import org.um.atica.fundeweb.util.EntornoUtil;

/**
 * <p>
 * Title:ControladorReparacion.java
 * </p>
 * 
 * <p>
 * Descripcion: Controlador general para la reparacion del equipo.
 * </p>
 */
public class ControladorReparacion extends Controlador {

	/** LOG. */
	private Logger log = Logger.getLogger(ControladorReparacion.class.getName());

	/** Controlador del sistema */
	private static ControladorReparacion controlador;

	/** Componentes a reparar. */
	private List<String> componentes;

	/** Hilo para la restauracion. */
	private ThreadReparacion hiloReparacion;

	/** Listado de actualizaciones para mostrar en la ventana principal. */
	private JList<String> detalleRestauracion;

	/**
	 * Get {@link ThreadReparacion}.
	 *
	 * @return {@link ThreadReparacion}.
	 */
	public ThreadReparacion getHiloReparacion() {
		return hiloReparacion;
	}

	/**
	 * Constructor.
	 *
	 */
	private ControladorReparacion() {
	}

	/**
	 * Crear (si no existe) o devuelve el controlador del sistema operativo
	 * para su gestion.
	 * 
	 * @return controlador del sistema operativo para gestion
	 */
	public static ControladorReparacion getInstance() {
		// The lazy creation is not synchronized. The instance registers itself as the global
		// controller.
		if (controlador == null) {
			controlador = new ControladorReparacion();
		}

		return controlador;
	}

	/**
	 * Marcamos la actualizacion completada para poder actualizar el visual.
	 */
	public void marcaVersionInstalada(String version) {

		// Throws a NullPointerException when setDetalleRestauracion has not been called, since
		// nothing is caught here. Entries must equal the version exactly, and repeated calls add
		// the suffix again.
		ListModel<String> modelo = detalleRestauracion.getModel();
		DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();

		for (int i = 0; i < modelo.getSize(); i++) {
			String actualizacion = modelo.getElementAt(i);

			if (actualizacion.equals(version)) {
				actualizacion += " (instalada)";
			}
			nuevoModelo.addElement(actualizacion);
		}

		detalleRestauracion.setModel(nuevoModelo);
	}

	/**
	 * Inicializamos la reparacion del entorno.
	 */
	public void iniciaReparacion() {
		// Each call creates and starts a new thread. Earlier threads are not stopped.
		hiloReparacion = new ThreadReparacion(EntornoUtil.getRutaFTPPadre());
		hiloReparacion.start();
	}

	/**
	 * Obtenemos el listado visual de las versiones a restaurar.
	 * 
	 * @return listado visual de la restauracion
	 */
	public JList<String> getDetalleRestauracion() {
		return detalleRestauracion;
	}

	public void setDetalleRestauracion(JList<String> detalleRestauracion) {
		this.detalleRestauracion = detalleRestauracion;
	}

	/**
	 * Gets the componentes.
	 *
	 * @return the componentes
	 */
	public List<String> getComponentes() {
		return componentes;
	}

	/**
	 * Sets the componentes.
	 *
	 * @param componentes
	 *            the componentes to set
	 */
	public void setComponentes(List<String> componentes) {
		this.componentes = componentes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.um.atica.fundeweb.controllers.Controlador#getThread()
	 */
	@Override
	public ThreadInstalador getThread() {
		// This is null until iniciaReparacion has run.
		return getHiloReparacion();
	}

	/**
	 * @return the log
	 */
	@Override
	public Logger getLog() {
		return log;
	}

}
