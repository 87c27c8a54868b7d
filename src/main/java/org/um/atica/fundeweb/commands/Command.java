package org.um.atica.fundeweb.commands;

/**
 * <p>
 * Title:Command.java
 * </p>
 * 
 * <p>
 * Descripcion: Comando que se ejecuta sobre el sistema operativo.
 * </p>
 */
public interface Command {

	/**
	 * Ejecuta el comando.
	 * 
	 * @return true si es necesario iniciar una nueva sesion para que el
	 *         cambio tenga efecto
	 */
	boolean execute();
}
