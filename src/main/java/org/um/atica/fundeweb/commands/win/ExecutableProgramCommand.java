package org.um.atica.fundeweb.commands.win;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.commands.Command;

/**
 * Comando Windows que ejecuta un programa externo.
 * 
 * @see Command
 */
public class ExecutableProgramCommand implements Command {

	private static Logger log = Logger.getLogger(ExecutableProgramCommand.class.getName());

	private String directorio;
	private String ejecutable;
	private String[] environment;
	/**
	 * When true, execute blocks until the launched process ends.
	 */
	private boolean waitFor; // Espera a la ejecucion del comando

	public ExecutableProgramCommand(String directorio, String ejecutable, String[] environment, boolean waitFor) {
		this.directorio = directorio;
		this.ejecutable = ejecutable;
		this.environment = environment;
		this.waitFor = waitFor;
	}

	/**
	 * By default the call does not wait for the program to finish.
	 */
	public ExecutableProgramCommand(String directorio, String ejecutable, String[] environment) {
		this(directorio, ejecutable, environment, false);
	}

	/**
	 * @see Command#execute()
	 */
	@Override
	public boolean execute() {

		log.info("Ejecutando el comando: " + ejecutable + " de la ruta " + directorio);

		InputStream ips = null;
		byte[] b = new byte[1024];
		try {
			// The first token is the program and the second is its argument. At least two tokens
			// are required, because comando[1] is read below. For example, "eclipse" alone throws
			// an ArrayIndexOutOfBoundsException, which is caught and shown as an error.
			String[] comando = ejecutable.split(" ");
			if (comando.length > 0) {

				// A name without a three-character extension gets the directory and ".exe" added.
				// For example, "eclipse" becomes <directorio>\eclipse.exe, while "run.bat" is left
				// as it is.
				if (comando[0].length() - 1 - comando[0].lastIndexOf('.') != 3) {
					comando[0] = directorio + File.separatorChar + comando[0] + ".exe";
				}

				Path executablePath = Paths.get(comando[0]);

				// A program that does not exist is skipped silently and the method still returns
				// true.
				if (Files.exists(executablePath)) {
					// Through "start" the program runs detached under the window title
					// "Eclipse-Clean", so waitFor only waits for cmd to return. Each argument is
					// passed on its own, so paths containing spaces stay whole.
					String[] realcmd = { "cmd.exe", "/c", "start", "\"Eclipse-Clean\"", comando[0], comando[1] };
					// A null environment inherits the current one. The working directory is the
					// folder that holds the executable.
					Process proc = Runtime.getRuntime().exec(realcmd, environment,
							executablePath.getParent().toFile());

					ips = proc.getInputStream();
					if (waitFor) {
						log.info("Esperando la ejecucion del comando: " + ejecutable);
						proc.waitFor();
					}
				}
			}

		} catch (Exception e) {

			JOptionPane.showMessageDialog(new JFrame(),
					"Error Ejecutando el comando: " + ejecutable + " de la ruta " + directorio, "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error Ejecutando el comando: " + ejecutable + " de la ruta " + directorio + ". Causa: "
					+ e.getMessage());
		} finally {
			if (ips != null) {
				try {
					ips.close();
				} catch (IOException e) {
					// No es necesaria nigun accion
				}
			}

		}
		// This always returns true, including after an error.
		return true;
	}
}
