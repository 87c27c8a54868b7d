package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.commands.Command;

/**
 * Comando Windows que crea las variables de usuario FUNDEWEB_HOME y
 * FUNDEWEB_USER_HOME.
 * 
 * @see Command
 */
public class CreateEnvironmentVariableCommand implements Command {

	private static Logger log = Logger.getLogger(CreateEnvironmentVariableCommand.class.getName());

	/** Ruta a establecer en las variables. */
	private String ruta;

	/** Version padre de FundeWeb. */
	private String versionPadre;

	public CreateEnvironmentVariableCommand(String ruta, String versionPadre) {
		this.ruta = ruta;
		this.versionPadre = versionPadre;
	}

	/**
	 * @return true si FUNDEWEB_HOME de este proceso es distinta de la ruta, es
	 *         decir, si es necesaria una nueva sesion
	 * @see Command#execute()
	 */
	@Override
	public boolean execute() {
		log.info("Creando las variables de entorno de FundeWeb " + versionPadre + " en " + ruta);
		try {
			for (String variable : new String[] { "FUNDEWEB_HOME", "FUNDEWEB_USER_HOME" }) {
				// setx stores a persistent user variable, not one for this process. Its exit code
				// is not read, so only exec errors and interrupts are reported.
				String[] comando = { "cmd", "/c", "setx", variable, ruta };
				Runtime.getRuntime().exec(comando).waitFor();
			}
		} catch (IOException | InterruptedException e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error creando las variables de entorno", "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error creando las variables de entorno: " + e.getMessage());
		}
		// getenv reflects the environment this JVM started with. The result is true unless it was
		// launched with FUNDEWEB_HOME already equal to ruta, and that holds even after an error.
		return !ruta.equals(System.getenv("FUNDEWEB_HOME"));
	}
}
