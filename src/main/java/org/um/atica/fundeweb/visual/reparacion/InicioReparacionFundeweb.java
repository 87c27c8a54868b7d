/*
 * Shows the confirmation step of a repair: the installation description plus the chosen modules
 * and servers in a read-only text area, with Volver, Reparar and Cancelar buttons. Reparar turns
 * the module names into component identifiers and hands them to the ControladorReparacion
 * singleton. It then builds the list of fix versions, closes this window, shows the progress view
 * and starts the repair. Volver reopens the selector with the installation path kept in
 * GlobalContextHelper and the chosen modules, but not the servers.
 */
package org.um.atica.fundeweb.visual.reparacion;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.VentanaFundeWeb;

/**
 * <p>
 * Title:InicioReparacionFundeweb.java
 * </p>
 * 
 * <p>
 * Descripcion: Confirmacion de la reparacion: muestra el entorno, los modulos
 * y los servidores elegidos y lanza la reparacion.
 * </p>
 */
public class InicioReparacionFundeweb extends VentanaFundeWeb {

	private String entorno;
	private List<String> ficheros;
	private List<String> servidores;

	/**
	 * Create the application.
	 */
	public InicioReparacionFundeweb(String entorno, List<String> ficheros, List<String> servidores) {
		// A central height of 396 gives a 479-pixel frame.
		super("Compruebe los módulos a reparar y pulse Reparar", 396);
		this.entorno = entorno;
		this.ficheros = ficheros;
		this.servidores = servidores;
		// Must run after the fields are set, because the labels and text area read entorno,
		// ficheros and servidores.
		initializeView();
	}

	/**
	 * Abre la confirmacion de la reparacion.
	 * 
	 * @param entorno
	 *            descripcion de la instalacion
	 * @param ficheros
	 *            modulos elegidos
	 * @param servidores
	 *            servidores elegidos
	 */
	public static void ver(String entorno, List<String> ficheros, List<String> servidores) {
		new InicioReparacionFundeweb(entorno, ficheros, servidores).getFrame().setVisible(true);
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		JLabel lblVersion = new JLabel("Versión actual:");
		lblVersion.setFont(new Font("Arial", Font.BOLD, 12));
		lblVersion.setBounds(46, 71, 126, 14);
		centro.add(lblVersion);

		JLabel lblEntorno = new JLabel(entorno);
		lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntorno.setBounds(156, 71, 344, 14);
		centro.add(lblEntorno);

		// For example modules [servidores, dominios] and one server give "Módulos: servidores,
		// dominios\nServidores: Weblogic 12.1.3".
		JTextArea seleccion = new JTextArea("Módulos: " + String.join(", ", ficheros) + "\nServidores: " + String.join(", ", servidores));
		seleccion.setEditable(false);
		seleccion.setLineWrap(true);
		JScrollPane seleccionScroll = new JScrollPane(seleccion);
		seleccionScroll.setBorder(new TitledBorder(null, "Módulos a reparar", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		seleccionScroll.setBounds(46, 100, 428, 200);
		centro.add(seleccionScroll);

		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(e -> {
			frame.dispose();
			// Only the modules go back to the selector; the server choice is not passed.
			SelectorReparacionFundeweb.ver(GlobalContextHelper.getRutaInstalacion(), ficheros);
		});
		volverBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(volverBtn);

		JButton repararBtn = new JButton("Reparar");
		repararBtn.addActionListener(e -> reparar());
		repararBtn.setBounds(308, 11, 89, 23);
		navegacionPanel.add(repararBtn);

		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(e -> frame.dispose());
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
	}

	/**
	 * Pasa los modulos elegidos al controlador de la reparacion y la inicia.
	 */
	private void reparar() {
		// servidores y dominios se reparan por servidor; si la seleccion se ha
		// recuperado sin servidores, el modulo marcado abarca todos
		List<String> ids = new ArrayList<>();
		// Each displayed server name is turned into its id through EntornoUtil.getServerId.
		for (String servidor : servidores) {
			ids.add(EntornoUtil.getServerId(servidor));
		}
		// An empty server list falls back to every server EntornoUtil reports, so a selection
		// restored without servers still repairs each one.
		if (ids.isEmpty()) {
			ids.addAll(Arrays.asList(EntornoUtil.getServidores()));
		}

		List<String> componentes = new ArrayList<>();
		for (String fichero : ficheros) {
			// Servers and domains expand to one component per id: modules [servidores, dominios]
			// with ids [a, b] give servidores#a, servidores#b, dominios#a, dominios#b.
			if (fichero.equals("servidores") || fichero.equals("dominios")) {
				for (String id : ids) {
					componentes.add(fichero + "#" + id);
				}
			} else if (fichero.equals("workspace")) {
				// The workspace component is tied to the current OS user through the user.name
				// property.
				componentes.add("workspace#" + System.getProperty("user.name"));
			} else {
				componentes.add(fichero);
			}
		}

		ControladorReparacion controladorReparacion = ControladorReparacion.getInstance();
		controladorReparacion.setComponentes(componentes);

		List<String> versiones = new ArrayList<>();
		// Lists every fix from 0 up to and including the current one: a fix of "2" gives ["0",
		// "1", "2"]. A non-numeric fix makes parseInt throw before anything is started.
		for (int fix = 0; fix <= Integer.parseInt(GlobalContextHelper.getVersionFix()); fix++) {
			versiones.add(String.valueOf(fix));
		}
		frame.dispose();
		ControladorVisual controladorVisual = ControladorVisual.getInstance();
		// The version list is set on the controller before the progress view is shown and the
		// repair is started.
		controladorReparacion.setDetalleRestauracion(controladorVisual.cargaListaVersiones(GlobalContextHelper.getVersionPadre(), versiones));
		controladorVisual.ver(entorno);
		controladorReparacion.iniciaReparacion();
	}
}
