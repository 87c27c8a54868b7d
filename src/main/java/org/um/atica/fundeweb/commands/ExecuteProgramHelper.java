/*
 * Runs the program action named by an ExecuteType: for ECLIPSE_CLEAN it gets the platform's
 * CommandFactory and starts "eclipse -clean" from the eclipse folder under the install path.
 */
package org.um.atica.fundeweb.commands;

import java.io.File;

import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;

public class ExecuteProgramHelper {

	public static void execute(ExecuteType execute) {
		// Actions other than ECLIPSE_CLEAN match no case and do nothing.
		switch(execute.getAction()) {
		case ECLIPSE_CLEAN:
			executeEclipseClean();
			break;
		}
		
	}

	private static void executeEclipseClean() {
		
		String directorio = GlobalContextHelper.getRutaInstalacion() + File.separatorChar + "eclipse";
		// Only Windows has a factory; on any other system there is nothing to run.
		CommandFactory commandFactory = CommandFactory.getInstance();
		if (commandFactory != null) {
			commandFactory.executeProgram(
					directorio,
					"eclipse -clean",
					null)
			.execute();
		}
		
	}

}
