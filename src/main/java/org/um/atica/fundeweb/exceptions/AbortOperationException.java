package org.um.atica.fundeweb.exceptions;

/**
 * <p>
 * Title:AbortOperationException.java
 * </p>
 * 
 * <p>
 * Descripcion: Excepcion que aborta la operacion en curso (instalacion,
 * actualizacion o reparacion).
 * </p>
 */
public class AbortOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param mensaje
	 *            causa del aborto
	 */
	public AbortOperationException(String mensaje) {
		// The exception is unchecked, so it can leave Runnable.run and the commands without being
		// declared. Only the message is kept, with no cause.
		super(mensaje);
	}
}
