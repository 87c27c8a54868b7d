package org.um.atica.fundeweb.visual;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.controllers.ControladorUpgrade;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;
import org.um.atica.fundeweb.visual.reparacion.SelectorReparacionFundeweb;

/**
 * <p>
 * Title:MainFrameFundeWeb.java
 * </p>
 * 
 * <p>
 * Descripcion: Ventana principal del instalador: instalar, actualizar o
 * reparar FundeWeb.
 * </p>
 */
public class MainFrameFundeWeb {

	private Logger log = Logger.getLogger(MainFrameFundeWeb.class.getName());

	private JFrame frame;
	private JFileChooser fc;
	private JRadioButton ftpRb;
	private JRadioButton localRb;
	private JTextField dirOrigen;
	private JCheckBox creaAD;

	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Create the application.
	 */
	public MainFrameFundeWeb() {
		initializeView();
	}

	/**
	 * Abre la ventana principal.
	 */
	public static void ver() {
		new MainFrameFundeWeb().getFrame().setVisible(true);
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception ex) {
			log.warning("Problemas al establecer el LookAndFeel: " + ex.getMessage());
		}

		frame = new JFrame();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.24");
		frame.getContentPane().setLayout(null);
		frame.setBounds(100, 100, 658, 479);

		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Seleccionar");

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

		JLabel lblBienvenido = new JLabel("Indique qué operación desea realizar");
		lblBienvenido.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblBienvenido.setBounds(6, 28, 505, 15);
		intruccionesPanel.add(lblBienvenido);

		JLabel lblHome = new JLabel("FUNDEWEB_HOME:");
		lblHome.setFont(new Font("Arial", Font.BOLD, 12));
		lblHome.setBounds(46, 71, 126, 14);
		centro.add(lblHome);

		JLabel lblRutaHome = new JLabel(GlobalContextHelper.getFundeWebHome());
		lblRutaHome.setFont(new Font("Arial", Font.PLAIN, 12));
		lblRutaHome.setBounds(170, 71, 320, 14);
		centro.add(lblRutaHome);

		/**
		 * PANEL DE INSTALACION
		 */
		JPanel instalacionPanel = new JPanel();
		instalacionPanel.setBorder(new TitledBorder(null, "Instalación", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		instalacionPanel.setLayout(null);
		instalacionPanel.setBounds(46, 100, 428, 170);
		centro.add(instalacionPanel);

		ftpRb = new JRadioButton("Desde el servidor FTP", true);
		ftpRb.setBounds(15, 25, 380, 23);
		instalacionPanel.add(ftpRb);

		localRb = new JRadioButton("Desde un directorio local");
		localRb.setBounds(15, 52, 380, 23);
		// al elegir el directorio local se pide la carpeta; sin carpeta se vuelve al FTP
		localRb.addActionListener(e -> {
			fc.setDialogTitle("Seleccione el directorio con la instalación");
			if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				dirOrigen.setText(fc.getSelectedFile().getAbsolutePath());
			} else if (dirOrigen.getText().isEmpty()) {
				ftpRb.setSelected(true);
			}
		});
		instalacionPanel.add(localRb);

		ButtonGroup origenGroup = new ButtonGroup();
		origenGroup.add(ftpRb);
		origenGroup.add(localRb);

		dirOrigen = new JTextField();
		dirOrigen.setEditable(false);
		dirOrigen.setBounds(40, 80, 370, 28);
		instalacionPanel.add(dirOrigen);

		creaAD = new JCheckBox("Crear acceso directo en el escritorio");
		creaAD.setBounds(15, 122, 380, 23);
		instalacionPanel.add(creaAD);

		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, (Color) new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		navegacionPanel.setBounds(142, 396, 510, 50);
		frame.getContentPane().add(navegacionPanel);

		JButton instalarBtn = new JButton("Instalar");
		instalarBtn.addActionListener(e -> instalar());
		instalarBtn.setBounds(11, 11, 89, 23);
		navegacionPanel.add(instalarBtn);

		JButton actualizarBtn = new JButton("Actualizar");
		actualizarBtn.addActionListener(e -> actualizar());
		actualizarBtn.setBounds(110, 11, 89, 23);
		navegacionPanel.add(actualizarBtn);

		JButton repararBtn = new JButton("Reparar");
		repararBtn.addActionListener(e -> {
			frame.dispose();
			SelectorReparacionFundeweb.ver(null, null);
		});
		repararBtn.setBounds(209, 11, 89, 23);
		navegacionPanel.add(repararBtn);

		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(e -> frame.dispose());
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
	}

	/**
	 * Instala FundeWeb desde el servidor FTP o desde un directorio local.
	 */
	private void instalar() {
		ControladorInstalacion controladorInstalacion = ControladorInstalacion.getInstance();
		controladorInstalacion.setInstalacionLocal(localRb.isSelected());
		controladorInstalacion.setPathOrigenLocalFundeWeb(dirOrigen.getText());
		controladorInstalacion.setCreaAD(creaAD.isSelected());
		frame.dispose();
		ControladorVisual.getInstance().ver("Instalación en " + GlobalContextHelper.getFundeWebHome());
		controladorInstalacion.instalaFundeWeb();
	}

	/**
	 * Actualiza una instalacion elegida por el usuario o, si es de otra
	 * arquitectura o sistema, la sustituye por una nueva (upgrade).
	 */
	private void actualizar() {
		fc.setDialogTitle("Seleccione la instalación a actualizar");
		fc.setCurrentDirectory(new File(EntornoUtil.getDefaultPathFundeWeb()));
		if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String directorioInstalacion = fc.getSelectedFile().getAbsolutePath();
		DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(directorioInstalacion);
		if (datosEntorno.isError()) {
			JOptionPane.showMessageDialog(null, "La ruta especificada no contiene una instalación FundeWeb válida. Compruebe que ha seleccionado el directorio raiz de la instalación");
			return;
		}

		// Guardamos las rutas que necesitaremos para la actualización
		String pathFundeWebHome = directorioInstalacion.substring(0, directorioInstalacion.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB) - 1);
		GlobalContextHelper.putFundeWebHome(pathFundeWebHome);
		GlobalContextHelper.putFundeWebUserHome(pathFundeWebHome);
		GlobalContextHelper.putRutaInstalacion(directorioInstalacion);
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		EntornoUtil.calculaVersionActual(datosEntorno.getVersion());

		String versionPadre = GlobalContextHelper.getVersionPadre();
		String arquitectura = GlobalContextHelper.getArquitectura();
		if (!arquitectura.equals(EntornoUtil.getArquitectura()) || !GlobalContextHelper.getSO().equals(EntornoUtil.getSO())) {
			ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
			frame.dispose();
			ControladorVisual.getInstance().ver(datosEntorno.getLabel());
			ControladorUpgrade.getInstance().iniciaUpgrade(versionPadre, arquitectura);
			ControladorInstalacion.getInstance().instalaFundeWeb();
			return;
		}

		List<String> actualizaciones = ControladorActualizacion.getInstance().cargaActualizacionesPendientes(datosEntorno.getVersion());
		if (actualizaciones.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "La instalación de FundeWeb está actualizada.");
			return;
		}
		frame.dispose();
		ControladorVisual.getInstance().ver(datosEntorno.getLabel());
		ControladorActualizacion.getInstance().instalaActualizaciones();
	}
}
