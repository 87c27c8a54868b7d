/*
 * Builds a VBScript that saves a FundeWeb2 shortcut on the desktop, writes it to creaAD.vbs and
 * runs it through cmd; errors go to a dialog, the log and the detail panel.
 */
package org.um.atica.fundeweb.commands.win;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.commands.Command;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * @see Command
 */
public class CreateDirectAccessCommand implements Command {

	private static Logger log = Logger.getLogger(CreateDirectAccessCommand.class.getName());

	/** VERSION. */
	private String version;

	/**
	 * Constructor del comando para crear un acceso directo.
	 */
	public CreateDirectAccessCommand(String version) {
		this.version = version;
	}

	/**
	 * @see Command#execute()
	 */
	@Override
	public boolean execute() {

		log.log(Level.INFO, "Creando el acceso directo.");

		String comando = construyeScriptVB();

		// A relative path, so the script is written to the JVM's working directory; deleteOnExit
		// at the end removes it only when the JVM exits.
		File plantilla = new File("creaAD.vbs");
		byte[] leido = new byte[500];
		try {
			try (FileOutputStream fos = new FileOutputStream(plantilla)) {
				fos.write(comando.getBytes());
			}

			String[] command = { "cmd", "/c", plantilla.getAbsolutePath() };
			Process proc = Runtime.getRuntime().exec(command);
			InputStream inputstream = proc.getInputStream();
			// Only one read of up to 500 bytes of output is done and the process is not awaited,
			// so execute can return while the script is still running.
			inputstream.read(leido);
			inputstream.close();

		} catch (IOException e) {
			// After an error, control still reaches deleteOnExit and the false return.
			JOptionPane.showMessageDialog(new JFrame(), "Error creando acceso directo", "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error creando acceso directo: " + e.getMessage());
			ControladorVisual.getInstance()
					.addTextoPanelDetalle("Error al crear el acceso directo: " + e.getMessage() + "\n");
		}
		plantilla.deleteOnExit();
		return false;
	}

	/**
	 * Template de la creación del vb script.
	 * 
	 * @return VB script
	 */
	private String construyeScriptVB() {
		String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
		// With install path C:\fw the shortcut targets C:\fw\eclipse\eclipse.exe, takes icon 0 of
		// C:\fw\icon.ico and starts in C:\fw\eclipse; version appears only in the description.
		return "set WshShell = WScript.CreateObject(\"WScript.Shell\") \n"
				+ "strDesktop = WshShell.SpecialFolders(\"Desktop\") \n"
				+ "set oShellLink = WshShell.CreateShortcut(strDesktop & \"\\FundeWeb2.lnk\")  \n"
				+ "oShellLink.TargetPath =\"" + pathFundeWeb + "\\eclipse\\eclipse.exe\"   \n"
				+ "oShellLink.WindowStyle = 1       \n" + "oShellLink.IconLocation = \"" + pathFundeWeb
				+ "\\icon.ico, 0\"        \n" + "oShellLink.Description = \"FundeWeb " + version + "\"        \n"
				+ "oShellLink.WorkingDirectory =\"" + pathFundeWeb + "\\eclipse\"   \n" + " oShellLink.Save";
	}
}
