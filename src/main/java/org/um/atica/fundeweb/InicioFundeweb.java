package org.um.atica.fundeweb;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.ControladorFTP;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;

/**
 * <p>
 * Title:InicioFundeweb.java
 * </p>
 * 
 * <p>
 * Descripcion: Inicio del instalador FundeWeb y base de los controladores.
 * </p>
 */
public class InicioFundeweb {

	/** Controlador del servidor FTP. */
	private ControladorFTP controladorFTP = new ControladorFTP();

	/**
	 * @return controlador del servidor FTP
	 */
	public ControladorFTP getControladorFTP() {
		return controladorFTP;
	}

	/**
	 * Arranca el instalador: carga la configuracion y el entorno y abre la
	 * ventana principal.
	 * 
	 * @param args
	 *            sin uso
	 */
	public static void main(String[] args) {
		// The configuration and the environment are loaded before the main window opens. The
		// window is shown only after both calls have returned.
		ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
		EntornoUtil.cargarEntornoFundeWeb();
		MainFrameFundeWeb.ver();
	}
}
