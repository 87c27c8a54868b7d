package org.um.atica.fundeweb.listener;

/**
 * <p>
 * Title:EventListener.java
 * </p>
 * 
 * <p>
 * Descripcion: Manejador de los eventos de las barras de progreso.
 * </p>
 */
public interface EventListener {

	/**
	 * Procesa un evento sobre una barra de progreso.
	 * 
	 * @param evento
	 *            evento a procesar
	 */
	void procesaEvento(BarraProgresoEvent evento);
}
