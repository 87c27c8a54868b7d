package org.um.atica.fundeweb.commands.win;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.commands.DefaultCreateSymbolicLinkCommand;
import org.um.atica.fundeweb.util.Os;

/**
 * Comando Windows que crea un enlace simbolico entre destino y origen. Para esta
 * operacion el usuario que ejecute debe tener permisos suficientes para
 * realizar esta operacion.
 * 
 * @see Command
 */
public class CreateSymbolicLinkCommand extends DefaultCreateSymbolicLinkCommand {

	/**
	 * The paths are kept by the base class and read back through getSourcePath and getTargetPath.
	 */
	public CreateSymbolicLinkCommand(String installPath, String sourcePath, String targetPath) {
		super(installPath, sourcePath, targetPath);
	}

	private static Logger log = Logger.getLogger(CreateSymbolicLinkCommand.class.getName());

	/**
	 * Only when isWindowsXp is true is the link made here with mklink. On every other system the
	 * base class implementation is used.
	 */
	@Override
	public boolean execute() {

		log.info("Creamos el enlace simbolico. ");

		// En Windows XP el enlace se crea con mklink
		if (Os.isWindowsXp()) {
			// Runs the base preparation before mklink is called.
			preExecute();

			InputStream ips = null;
			byte[] b = new byte[1024];
			try {
				// Forward slashes are turned into backslashes because mklink takes Windows paths.
				// Each path is an argument of its own, so paths that contain spaces stay whole.
				String[] comando = { "cmd.exe", "/c", "mklink", "/D",
						getSourcePath().replace("/", "\\"), getTargetPath().replace("/", "\\") };
				Process proc = Runtime.getRuntime().exec(comando);
				ips = proc.getInputStream();
				// Reads at most 1024 bytes and does not wait for mklink to finish.
				ips.read(b);

			} catch (IOException e) {
				JOptionPane.showMessageDialog(new JFrame(), "Error creando enlace simbolico para FundeWeb.",
						"Error", JOptionPane.ERROR_MESSAGE);
				log.severe("Error creando enlace simbolico para FundeWeb: " + this.getSourcePath() + " y destino "
						+ this.getTargetPath() + ". Causa: " + e.getMessage());
			} finally {
				if (ips != null) {
					try {
						ips.close();
					} catch (IOException e) {
						// No es necesaria nigun accion
					}
				}

			}

			// This branch always returns false, even when the link was created.
			return false;
		} else {
			return super.execute();
		}
	}
}
