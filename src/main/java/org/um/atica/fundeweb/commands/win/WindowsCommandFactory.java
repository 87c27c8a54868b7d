package org.um.atica.fundeweb.commands.win;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.commands.CommandFactory;

/**
 * Crea el tipo de comando necesario para cada sistema operativo. Esta clase
 * obviene el tipo de comando necesario para ejecutar una accion en el sistema
 * operativo. En algunos sistemas operativos pueden existir opciones que no se
 * necesiten en otro, por lo tanto se debe realizar tratamiento especial para la
 * resolucion de estas incidencia. La intencion de esta clase es permitir
 * inlcuir en un proyecto las acciones minimas para un sistema operativo
 * concreto sin que afecte a los demas.
 * 
 */
public class WindowsCommandFactory extends CommandFactory {

	/**
	 * Crea el comando necesario para determinar si se debe crear un enlace
	 * simbolico para Windows.
	 * 
	 * @param installPath
	 *            ruta de instalacion
	 * @param sourcePath
	 *            ruta de origen
	 * @param targetPath
	 *            ubicacion de la ruta a enlazar simbolicamente
	 * @return comando determinado para Windows
	 */
	@Override
	public Command createSymbolicLink(String installPath, String sourcePath, String targetPath) {
		// On Windows XP the link is made with mklink; on other versions the base class behaviour
		// applies.
		return new CreateSymbolicLinkCommand(installPath, sourcePath, targetPath);
	}

	/**
	 * Crea el comando necesario para determinar si se debe crear un acceso
	 * directo para Windows.
	 * 
	 * @param version
	 *            version de FundeWeb que se indica en la descripcion del acceso
	 * @return comando determinado para Windows
	 */
	@Override
	public Command createDirectAccess(String version) {
		// The shortcut target and icon come from the global installation path, not from this
		// argument.
		return new CreateDirectAccessCommand(version);
	}

	/**
	 * Crea el comando necesario para determinar si se debe crear un variable de
	 * entorno para Windows
	 * 
	 * @param ruta
	 *            ubicacion a settear en la variable de entono
	 * @param versionPadre
	 *            nombre de la variable de entono a setear
	 * @return comando determinado para Windows
	 */
	@Override
	public Command createEnvironmentVariable(String ruta, String versionPadre) {
		// Passes the path to set and the name of the variable on to the command unchanged.
		return new CreateEnvironmentVariableCommand(ruta, versionPadre);
	}

	/**
	 * Crea el comando necesario para determinar si se debe eliminar una
	 * variable de entorno para Windows
	 * 
	 * @return comando determinado para Windows
	 */
	@Override
	public Command deleteEnvironmentVariable() {
		// The command takes no arguments, so which variables it removes is decided inside the
		// command.
		return new DeleteEnvironmentVariableCommand();
	}

	/**
	 * Crea el comando necesario para ejecutar un comando externo tipo binario
	 * para windows.
	 * 
	 * @param directorio
	 *            directorio donde se realiza la ejecucion
	 * @param ejecutable
	 *            fichero ejecutable
	 * @param arrayEntornoDestino
	 *            variables de entorno a definir para la ejecucion
	 * @return comando windows y sus propiedades para le ejecucion
	 */
	@Override
	public Command executeProgram(String directorio, String ejecutable, String[] arrayEntornoDestino) {
		// Always uses the constructor that does not wait for the process to end.
		return new ExecutableProgramCommand(directorio, ejecutable, arrayEntornoDestino);
	}
}
