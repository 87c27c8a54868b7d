package org.um.atica.fundeweb.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.util.FicherosUtil;

/**
 * Comando que crea un enlace simbolico en la ruta de origen que apunta a la
 * ruta de destino, ambas relativas a la ruta de instalacion.
 * 
 * @see Command
 */
public class DefaultCreateSymbolicLinkCommand implements Command {

	private static Logger log = Logger.getLogger(DefaultCreateSymbolicLinkCommand.class.getName());

	/** Ruta de instalacion. */
	private String installPath;

	/** Ruta del enlace. */
	private String sourcePath;

	/** Ruta a la que apunta el enlace. */
	private String targetPath;

	public DefaultCreateSymbolicLinkCommand(String installPath, String sourcePath, String targetPath) {
		this.installPath = installPath;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}

	/**
	 * @return ruta completa del enlace
	 */
	public String getSourcePath() {
		// The parts are joined with the platform separator. sourcePath and targetPath are relative
		// to installPath, and the link target becomes absolute whenever installPath is.
		return installPath + File.separatorChar + sourcePath;
	}

	/**
	 * @return ruta completa a la que apunta el enlace
	 */
	public String getTargetPath() {
		return installPath + File.separatorChar + targetPath;
	}

	/**
	 * Prepara la creacion del enlace: borra lo que haya en su lugar y crea su
	 * directorio.
	 */
	protected void preExecute() {
		File enlace = new File(getSourcePath());
		// NOFOLLOW_LINKS lets an existing dangling link be found. With the default check a broken
		// link reports false, and createSymbolicLink would then fail because the path is taken.
		if (Files.exists(enlace.toPath(), LinkOption.NOFOLLOW_LINKS)) {
			FicherosUtil.borrarFicheroDirectorio(enlace);
		}
		FicherosUtil.crearDirectorio(enlace.getParentFile(), true);
	}

	/**
	 * @see Command#execute()
	 */
	@Override
	public boolean execute() {
		log.info("Creando el enlace simbolico " + getSourcePath() + " a " + getTargetPath());
		preExecute();
		try {
			Files.createSymbolicLink(Paths.get(getSourcePath()), Paths.get(getTargetPath()));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error creando enlace simbolico para FundeWeb.", "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error creando enlace simbolico para FundeWeb: " + getSourcePath() + " y destino "
					+ getTargetPath() + ". Causa: " + e.getMessage());
		}
		return false;
	}
}
