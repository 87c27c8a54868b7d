package org.um.atica.fundeweb.commands;

import org.um.atica.fundeweb.commands.win.WindowsCommandFactory;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.Os;

/**
 * <p>
 * Title:CommandFactory.java
 * </p>
 * 
 * <p>
 * Descripcion: Crea el tipo de comando necesario para cada sistema operativo
 * </p>
 */
public abstract class CommandFactory {

	/**
	 * Metodo que crea el comando necesario para determinar si se debe crear un
	 * enlace simbolico.
	 * 
	 * @param installPath
	 *            ruta de instalacion
	 * @param sourcePath
	 *            ruta de origen
	 * @param targetPath
	 *            ubicacion de la ruta a enlazar simbolicamente
	 * @return comando determinado para cada sistema operativo
	 */
	public abstract Command createSymbolicLink(String installPath, String sourcePath, String targetPath);
	
	/**
	 * Metodo que crea el comando necesario para tener un acceso directo a FundeWeb en el escritorio.
	 * 
	 * @param version
	 *            version de FundeWeb que se indica en la descripcion del acceso
	 * @return comando determinado para cada sistema operativo
	 */
	public abstract Command createDirectAccess(String version);

	/**
	 * Metodo que crea el comando necesario para determinar si se debe crear un
	 * variable de entorno.
	 * 
	 * @param ruta
	 *            ubicacion a settear en la variable de entorno
	 * @param versionPadre
	 *            nombre de la variable de entorno a setear
	 * @return comando determinado para cada sistema operativo
	 */
	public abstract Command createEnvironmentVariable(String ruta, String versionPadre);

	/**
	 * Metodo que crea el comando necesario para determinar si se debe eliminar
	 * una variable de entorno.
	 * 
	 * @return comando determinado para cada sistema operativo
	 */
	public abstract Command deleteEnvironmentVariable();

	/**
	 * Metodo que crea el comando necesario para ejecutar un comando externo tipo
	 * binario.
	 * 
	 * @param directorio
	 *            directorio donde se realiza la ejecucion
	 * @param ejecutable
	 *            fichero ejecutable
	 * @param arrayEntornoDestino
	 *            variables de entorno a definir para la ejecucion
	 * @return comando determinado para cada sistema operativo
	 */
	public abstract Command executeProgram(String directorio, String ejecutable, String[] arrayEntornoDestino);

	/**
	 * Builds a new factory for the running system on every call and records it in the global
	 * context before returning it. On Linux, on Mac and on any other system the result is null,
	 * and that null is also stored, so callers must check for null before use.
	 */
	public static CommandFactory getInstance() {

		CommandFactory commandFactory = null;
		// Windows is tested first, so a system that reports both Windows and another family gets
		// the Windows factory.
		if (Os.isWindows()) {
			commandFactory = new WindowsCommandFactory();
		} else if (Os.isLinux()) {
			//TODO implementation to linux
			commandFactory = null;
		} else if (Os.isMac()) {
			//TODO implementation to mac
			commandFactory = null;
		}

		// The global context is overwritten on each call, even with null.
		GlobalContextHelper.putCommandFactory(commandFactory);

		return commandFactory;
	}
}
