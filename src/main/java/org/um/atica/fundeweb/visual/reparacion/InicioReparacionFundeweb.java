package org.um.atica.fundeweb.visual.reparacion;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorReparacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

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
public class InicioReparacionFundeweb {

	private JFrame frame;
	private String entorno;
	private List<String> ficheros;
	private List<String> servidores;

	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Create the application.
	 */
	public InicioReparacionFundeweb(String entorno, List<String> ficheros, List<String> servidores) {
		this.entorno = entorno;
		this.ficheros = ficheros;
		this.servidores = servidores;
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
		frame = new JFrame();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.24");
		frame.getContentPane().setLayout(null);
		frame.setBounds(100, 100, 658, 479);

		JPanel banner = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		banner.add(new JLabel(new ImageIcon(getClass().getClassLoader().getResource("banner.png"))));
		banner.setBounds(0, 0, 142, 449);
		frame.getContentPane().add(banner);

		JPanel centro = new JPanel();
		centro.setBorder(new MatteBorder(0, 2, 0, 0, (Color) new Color(128, 128, 128)));
		centro.setLayout(null);
		centro.setBounds(142, 0, 509, 396);
		frame.getContentPane().add(centro);

		JPanel intruccionesPanel = new JPanel();
		intruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, (Color) new Color(128, 128, 128)));
		intruccionesPanel.setBounds(3, 0, 517, 49);
		intruccionesPanel.setBackground(Color.WHITE);
		intruccionesPanel.setLayout(null);
		centro.add(intruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Soporte - Organización Ejemplo");
		instaladorLabel.setBounds(6, 6, 300, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		intruccionesPanel.add(instaladorLabel);

		JLabel lblConfirmar = new JLabel("Compruebe los módulos a reparar y pulse Reparar");
		lblConfirmar.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblConfirmar.setBounds(6, 28, 505, 15);
		intruccionesPanel.add(lblConfirmar);

		JLabel lblVersion = new JLabel("Versión actual:");
		lblVersion.setFont(new Font("Arial", Font.BOLD, 12));
		lblVersion.setBounds(46, 71, 126, 14);
		centro.add(lblVersion);

		JLabel lblEntorno = new JLabel(entorno);
		lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntorno.setBounds(137, 71, 360, 14);
		centro.add(lblEntorno);

		JTextArea seleccion = new JTextArea("Módulos: " + String.join(", ", ficheros) + "\nServidores: " + String.join(", ", servidores));
		seleccion.setEditable(false);
		seleccion.setLineWrap(true);
		JScrollPane seleccionScroll = new JScrollPane(seleccion);
		seleccionScroll.setBorder(new TitledBorder(null, "Módulos a reparar", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		seleccionScroll.setBounds(46, 100, 428, 200);
		centro.add(seleccionScroll);

		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, (Color) new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		navegacionPanel.setBounds(142, 396, 510, 50);
		frame.getContentPane().add(navegacionPanel);

		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(e -> {
			frame.dispose();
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
		for (String servidor : servidores) {
			ids.add(EntornoUtil.getServerId(servidor));
		}
		if (ids.isEmpty()) {
			ids.addAll(Arrays.asList(EntornoUtil.getServidores()));
		}

		List<String> componentes = new ArrayList<>();
		for (String fichero : ficheros) {
			if (fichero.equals("servidores") || fichero.equals("dominios")) {
				for (String id : ids) {
					componentes.add(fichero + "#" + id);
				}
			} else if (fichero.equals("workspace")) {
				componentes.add("workspace#" + System.getProperty("user.name"));
			} else {
				componentes.add(fichero);
			}
		}

		ControladorReparacion controladorReparacion = ControladorReparacion.getInstance();
		controladorReparacion.setComponentes(componentes);

		List<String> versiones = new ArrayList<>();
		for (int fix = 0; fix <= Integer.parseInt(GlobalContextHelper.getVersionFix()); fix++) {
			versiones.add(String.valueOf(fix));
		}
		frame.dispose();
		ControladorVisual controladorVisual = ControladorVisual.getInstance();
		controladorReparacion.setDetalleRestauracion(controladorVisual.cargaListaVersiones(GlobalContextHelper.getVersionPadre(), versiones));
		controladorVisual.ver(entorno);
		controladorReparacion.iniciaReparacion();
	}
}
