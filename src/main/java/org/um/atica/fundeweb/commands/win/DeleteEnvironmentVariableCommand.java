package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.commands.Command;

/**
 * Comando Windows que elimina las variables de usuario FUNDEWEB_HOME y
 * FUNDEWEB_USER_HOME.
 * 
 * @see Command
 */
public class DeleteEnvironmentVariableCommand implements Command {

	private static Logger log = Logger.getLogger(DeleteEnvironmentVariableCommand.class.getName());

	/**
	 * @return true si FUNDEWEB_HOME estaba definida en este proceso, es decir,
	 *         si es necesaria una nueva sesion
	 * @see Command#execute()
	 */
	@Override
	public boolean execute() {
		log.info("Eliminando las variables de entorno de FundeWeb");
		try {
			for (String variable : new String[] { "FUNDEWEB_HOME", "FUNDEWEB_USER_HOME" }) {
				// The values are removed from HKCU\Environment, and /f suppresses the prompt. The
				// exit code is not read, so a variable that is already missing raises no error.
				String[] comando = { "cmd", "/c", "reg", "delete", "HKCU\\Environment", "/v", variable, "/f" };
				Runtime.getRuntime().exec(comando).waitFor();
			}
		} catch (IOException | InterruptedException e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error eliminando las variables de entorno", "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error eliminando las variables de entorno: " + e.getMessage());
		}
		// This is the environment at JVM start, not after the deletion.
		return System.getenv("FUNDEWEB_HOME") != null;
	}
}
