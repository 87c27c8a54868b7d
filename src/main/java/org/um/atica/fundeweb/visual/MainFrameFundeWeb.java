/*
 * Main installer window with three actions: install, update and repair. Install copies the chosen
 * source (FTP server or local folder) and the shortcut option into the ControladorInstalacion
 * singleton, then swaps this window for the progress window and starts the install. Update asks
 * for an existing installation folder, checks it through DatosEntorno and stores its paths in
 * GlobalContextHelper. If the architecture or OS differ from the running machine it runs an
 * upgrade plus a full install; otherwise it installs the pending updates, and it shows a message
 * if there are none. Repair swaps this window for the repair selector.
 */
package org.um.atica.fundeweb.visual;

import java.awt.Font;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorActualizacion;
import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.controllers.ControladorUpgrade;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;
import org.um.atica.fundeweb.visual.comun.VentanaFundeWeb;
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
public class MainFrameFundeWeb extends VentanaFundeWeb {

	private static Logger log = Logger.getLogger(MainFrameFundeWeb.class.getName());

	private JFileChooser fc;
	private JRadioButton ftpRb;
	private JRadioButton localRb;
	private JTextField dirOrigen;
	private JCheckBox creaAD;

	/**
	 * Create the application.
	 */
	public MainFrameFundeWeb() {
		super("Indique qué operación desea realizar", 396);
		initializeView();
	}

	/**
	 * Abre la ventana principal.
	 */
	public static void ver() {
		try {
			// The look and feel is set before the window is built, so the new components use it;
			// if it fails, the error is only logged and the window still opens.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception ex) {
			log.warning("Problemas al establecer el LookAndFeel: " + ex.getMessage());
		}
		new MainFrameFundeWeb().getFrame().setVisible(true);
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		fc = new JFileChooser();
		// One chooser serves both the local source folder and the installation to update, so each
		// use sets its own dialog title first.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Seleccionar");

		JLabel lblHome = new JLabel("FUNDEWEB_HOME:");
		lblHome.setFont(new Font("Arial", Font.BOLD, 12));
		lblHome.setBounds(46, 70, 150, 16);
		centro.add(lblHome);

		// The FUNDEWEB_HOME text is read once, when the window is built, so later changes to the
		// context do not refresh this label.
		JLabel lblRutaHome = new JLabel(GlobalContextHelper.getFundeWebHome());
		lblRutaHome.setFont(new Font("Arial", Font.PLAIN, 12));
		lblRutaHome.setBounds(196, 71, 300, 14);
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
			// If the dialog is cancelled but a folder was picked earlier, the local option and
			// that folder are kept.
			if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				dirOrigen.setText(fc.getSelectedFile().getAbsolutePath());
			} else if (dirOrigen.getText().isEmpty()) {
				ftpRb.setSelected(true);
			}
		});
		instalacionPanel.add(localRb);

		// The group lets only one of the two source options be selected at a time.
		ButtonGroup origenGroup = new ButtonGroup();
		origenGroup.add(ftpRb);
		origenGroup.add(localRb);

		dirOrigen = new JTextField();
		// The field can't be typed in, so only the folder chooser sets the local path.
		dirOrigen.setEditable(false);
		dirOrigen.setBounds(40, 80, 370, 28);
		instalacionPanel.add(dirOrigen);

		creaAD = new JCheckBox("Crear acceso directo en el escritorio");
		creaAD.setBounds(15, 122, 380, 23);
		instalacionPanel.add(creaAD);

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
		// The folder text is passed even when FTP is selected; the local flag decides which source
		// is used.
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
		// Cancelling the chooser leaves the context and the window unchanged.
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
		// Updates are only listed from the server, and ControladorFTP returns none for a local
		// install, so the local flag is cleared.
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		EntornoUtil.calculaVersionActual(datosEntorno.getVersion());

		// The version, architecture and OS are read from the context after calculaVersionActual
		// has run.
		String versionPadre = GlobalContextHelper.getVersionPadre();
		String arquitectura = GlobalContextHelper.getArquitectura();
		// If the installation was made for another architecture or OS, it is replaced: the
		// installer configuration is reloaded, the upgrade starts from the old version and
		// architecture, then a full install runs, and the update path is skipped.
		if (!arquitectura.equals(EntornoUtil.getArquitectura()) || !GlobalContextHelper.getSO().equals(EntornoUtil.getSO())) {
			ControladorInstalacion.getInstance().cargaConfiguracionInstalador();
			frame.dispose();
			ControladorVisual.getInstance().ver(datosEntorno.getLabel());
			ControladorUpgrade.getInstance().iniciaUpgrade(versionPadre, arquitectura);
			ControladorInstalacion.getInstance().instalaFundeWeb();
			return;
		}

		List<String> actualizaciones = ControladorActualizacion.getInstance().cargaActualizacionesPendientes(datosEntorno.getVersion());
		// With no pending updates the window stays open and only a message is shown.
		if (actualizaciones.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "La instalación de FundeWeb está actualizada.");
			return;
		}
		frame.dispose();
		ControladorVisual.getInstance().ver(datosEntorno.getLabel());
		ControladorActualizacion.getInstance().instalaActualizaciones();
	}
}
