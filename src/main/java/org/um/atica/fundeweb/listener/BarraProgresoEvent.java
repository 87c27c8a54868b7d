package org.um.atica.fundeweb.listener;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:BarraProgresoEvent.java
 * </p>
 * 
 * <p>
 * Descripcion: Evento sobre una barra de progreso de la ventana de progreso.
 * </p>
 */
public class BarraProgresoEvent {

	/**
	 * Tipos de evento: INIT(valor, etiqueta, minimo, maximo), INCREMENT(n),
	 * SET_LABEL(texto) y VIEW_MAXIMUN (la barra a su maximo).
	 */
	public enum BarraProgresoEventType {
		/**
		 * INCREMENT adds its value to the current one, and VIEW_MAXIMUN carries no values. A value
		 * of the wrong type fails with ClassCastException in BarraProgresoListener.
		 */
		INIT, INCREMENT, SET_LABEL, VIEW_MAXIMUN
	}

	/** Barra sobre la que se produce el evento. */
	private ControladorVisual.BarraProgreso barra;

	/** Tipo de evento. */
	private BarraProgresoEventType tipo;

	/** Valores del evento. */
	private Object[] valores;

	/**
	 * Constructor.
	 * 
	 * @param barra
	 *            barra sobre la que se produce el evento
	 * @param tipo
	 *            tipo de evento
	 * @param valores
	 *            valores del evento
	 */
	public BarraProgresoEvent(ControladorVisual.BarraProgreso barra, BarraProgresoEventType tipo, Object... valores) {
		this.barra = barra;
		this.tipo = tipo;
		// The varargs array is kept as given. The listener reads positions 0 to 3 for INIT and
		// position 0 for INCREMENT and SET_LABEL.
		this.valores = valores;
	}

	public ControladorVisual.BarraProgreso getBarra() {
		return barra;
	}

	public BarraProgresoEventType getTipo() {
		return tipo;
	}

	public Object[] getValores() {
		return valores;
	}
}
