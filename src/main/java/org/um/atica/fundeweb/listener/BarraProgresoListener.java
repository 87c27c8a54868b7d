package org.um.atica.fundeweb.listener;

import javax.swing.JProgressBar;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * <p>
 * Title:BarraProgresoListener.java
 * </p>
 * 
 * <p>
 * Descripcion: Aplica los eventos a las barras de progreso de la ventana de
 * progreso.
 * </p>
 */
public class BarraProgresoListener implements EventListener {

	/**
	 * Notifica un evento al manejador indicado.
	 * 
	 * @param listener
	 *            manejador del evento
	 * @param barra
	 *            barra sobre la que se produce el evento
	 * @param tipo
	 *            tipo de evento
	 * @param valores
	 *            valores del evento
	 */
	public static void notifyBarraProgresoEvent(EventListener listener, ControladorVisual.BarraProgreso barra,
			BarraProgresoEvent.BarraProgresoEventType tipo, Object... valores) {
		listener.procesaEvento(new BarraProgresoEvent(barra, tipo, valores));
	}

	/**
	 * @see EventListener#procesaEvento(BarraProgresoEvent)
	 */
	@Override
	public void procesaEvento(BarraProgresoEvent evento) {
		ControladorVisual visual = ControladorVisual.getInstance();
		JProgressBar barra = visual.getBarra(evento.getBarra());
		Object[] valores = evento.getValores();

		switch (evento.getTipo()) {
		case INIT:
			// The range is set before the value, because JProgressBar clamps the value to the
			// current range. For example, with an old maximum of 1, setting 5 first would leave
			// the value at 1.
			barra.setMinimum((Integer) valores[2]);
			barra.setMaximum((Integer) valores[3]);
			barra.setValue((Integer) valores[0]);
			visual.getEtiqueta(evento.getBarra()).setText((String) valores[1]);
			break;
		case INCREMENT:
			// varios hilos incrementan la barra total a la vez
			synchronized (barra) {
				barra.setValue(barra.getValue() + (Integer) valores[0]);
			}
			break;
		case SET_LABEL:
			visual.getEtiqueta(evento.getBarra()).setText((String) valores[0]);
			break;
		case VIEW_MAXIMUN:
			barra.setValue(barra.getMaximum());
			break;
		}
	}
}
