/*
 * A Swing window lets the user pick a FundeWeb installation directory and tick the modules to
 * repair, then hands the ticked module keys and server names to InicioReparacionFundeweb.ver. The
 * constructor loads the environment and builds the frame. The chosen path is checked with
 * DatosEntorno.calculaEtiquetaEntorno, and on success the home and installation paths derived from
 * it are stored in GlobalContextHelper. The checkbox listeners share the list ficheros, the
 * counter opcionSeleccionada and the per-group counters, and habilitarBotonSiguiente turns these
 * into the state of Siguiente. dibujarPanelModulos must run before any selection code, because it
 * creates the checkboxes that the other methods use.
 */
package org.um.atica.fundeweb.visual.reparacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.controllers.ControladorInstalacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.util.StringUtil;
import org.um.atica.fundeweb.visual.MainFrameFundeWeb;
import org.um.atica.fundeweb.visual.comun.DatosEntorno;

public class SelectorReparacionFundeweb {

	private Logger log = Logger.getLogger(InicioReparacionFundeweb.class.getName());
	
	private JFrame frame;
	private JButton sigBtn;
	private JFileChooser fc;

	private JTextField dirDestinoInst;
	
	private JCheckBox eclipse;
	private JCheckBox dominios;
	private JCheckBox utilidades;
	private JCheckBox servidores;
	/**
	 * One box per entry of EntornoUtil.getServidores in each of the two lists, labelled with
	 * getServerName. dibujarPanelModulos clears and refills both lists on each draw, and the
	 * server listeners pair a server box with its domain box by comparing labels without regard to
	 * case.
	 */
	private List<JCheckBox> servidorescbx = new ArrayList<>(5);
	private List<JCheckBox> dominioscbx = new ArrayList<>(5);
	private JCheckBox javaCk;
	private JCheckBox workspace;
	private JCheckBox filtrarFicheros;

	private JLabel lblEntorno;
	
	// número de módulos seleccionados para reparar
	private int opcionSeleccionada = 0;
	
	/**
	 * Set from the last path check, and half of the condition that enables Siguiente.
	 */
	private boolean rutaValida = false;
	
	/**
	 * Module keys such as "eclipse" or "dominios" in the order they were ticked, passed on as they
	 * are by Siguiente; cargaModulosSelecionados may replace it with the caller's list.
	 */
	private List<String> ficheros = new ArrayList<>();
	
	/**
	 * When not empty, this path overrides the environment default, both for the first check and as
	 * the chooser's starting folder.
	 */
	private String defaultPathFundeWeb;
	
	/**
	 * Set to the server count by dibujarPanelModulos; every height and offset in the layout grows
	 * with it.
	 */
	private int numeroServidores = 0;
	/**
	 * These two count the individual server and domain boxes that are ticked; Siguiente reads them
	 * to decide which names to send.
	 */
	private int servidoresSeleccionados = 0;
	private int dominiosSeleccionados = 0;
	
	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * @param frame the frame to set
	 */
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Create the application.
	 */
	public SelectorReparacionFundeweb() {
		this(null);
	}
	
	/**
	 * The environment is loaded first because initializeView reads the default path and the server
	 * list from EntornoUtil.
	 */
	public SelectorReparacionFundeweb(String defaultPathFundeWeb) {
		this.defaultPathFundeWeb = defaultPathFundeWeb;
		EntornoUtil.cargarEntornoFundeWeb();
		initializeView();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		
		frame = new JFrame();
		
		frame.setResizable(false);
		// Closing the window ends the JVM, while Cancelar only disposes the frame.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.24");
		
		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);	
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Seleccionar");
		
		try {
			// Select the look and feel for the application.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception ex) {
			// A failure here is only logged; the window is still built with the look and feel then
			// in force.
			log.warning("Problemas al establecer el LookAndFeel: " + ex.getMessage());
			ex.printStackTrace();
		}
			
		// With a null layout every component is placed by setBounds, so the sizes that depend on
		// the server count are worked out by hand in dibujarPanelModulos.
		frame.getContentPane().setLayout(null);
		
		/***
		 * Panel con la imagen
		 */
		JPanel banner = new JPanel();		
		frame.getContentPane().add(banner);
		// The cast holds because a new JPanel uses a FlowLayout by default.
		FlowLayout flowLayout = (FlowLayout) banner.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setAlignOnBaseline(true);
		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		banner.setBorder(null);	
		
		JLabel picLabel = new JLabel();
		picLabel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("banner.png")));
		banner.add(picLabel);
		banner.setMaximumSize(new Dimension(150,449));
		
		JPanel centro = new JPanel();
		centro.setAlignmentY(Component.TOP_ALIGNMENT);
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		centro.setLayout(null);
		frame.getContentPane().add(centro);
		
		/**
		 * PANEL SUPERIOR CON LAS INSTRUCIONES
		 */
		JPanel instruccionesPanel = new JPanel();		
		instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
		instruccionesPanel.setBounds(3, 0, 517, 49);
		instruccionesPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		instruccionesPanel.setBackground(Color.WHITE);
		
		instruccionesPanel.setLayout(null);
		centro.add(instruccionesPanel);
		
		JLabel instaladorLabel = new JLabel("Centro de Soporte - Organización Ejemplo");
		instaladorLabel.setBounds(6, 6, 221, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		instruccionesPanel.add(instaladorLabel);
		
		JLabel lblInstrucciones = new JLabel("Indique qué operación desea realizar");
		lblInstrucciones.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblInstrucciones.setBounds(6, 28, 505, 15);
		instruccionesPanel.add(lblInstrucciones);
		
		JLabel lblContacto = new JLabel("Contacto: soporte@contacto.example");
		lblContacto.setBounds(365, 8, 142, 15);
		instruccionesPanel.add(lblContacto);
		
		/**
		 * PANEL CENTRAL CON LOS MODULOS DE INSTALACIÓN 
		 */
		JPanel contenidoPanel = new JPanel();
		
		JLabel lblVersion = new JLabel("Versión actual:");
		lblVersion.setFont(new Font("Arial", Font.BOLD, 12));
		lblVersion.setBounds(33, 23, 126, 14);
		contenidoPanel.add(lblVersion);
		
		lblEntorno = new JLabel("No se pudo recuperar el entorno ");
		lblEntorno.setFont(new Font("Arial", Font.PLAIN, 12));
		lblEntorno.setBounds(124, 23, 337, 14);
		contenidoPanel.add(lblEntorno);
		
		// The label keeps this prompt only if the path check below fails; otherwise it shows the
		// environment label.
		lblEntorno.setText("Indique un directorio de instalación de FundeWeb 2.0");
		
		dirDestinoInst = new JTextField();
		String pathFundeWeb = EntornoUtil.getDefaultPathFundeWeb();
		if (!StringUtil.esCadenaVacia(defaultPathFundeWeb)) pathFundeWeb = defaultPathFundeWeb;
		fc.setCurrentDirectory(new File(pathFundeWeb));
		dirDestinoInst.setText(pathFundeWeb);
		dirDestinoInst.setEditable(false);
		dirDestinoInst.setColumns(10);
		dirDestinoInst.setBounds(33, 48, 408, 30);
		
		// Validates the starting path. On error the field is emptied and rutaValida stays false,
		// so Siguiente cannot be enabled until a valid folder is picked.
		DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(pathFundeWeb);
		if (datosEntorno.isError()) {
			dirDestinoInst.setText(null);
		}
		else {
			lblEntorno.setText(datosEntorno.getLabel());
			// Se recuperan y guardan las rutas que necesitaremos para la instalación
			String pathFundeWebHome = pathFundeWeb.substring(0, pathFundeWeb.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB)-1);
			GlobalContextHelper.putFundeWebHome(pathFundeWebHome);
			GlobalContextHelper.putFundeWebUserHome(pathFundeWebHome);
			GlobalContextHelper.putRutaInstalacion(pathFundeWeb);
			EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
			rutaValida = true;
		}

		// Starts empty; dibujarPanelModulos fills it at startup and again after each valid
		// directory pick.
		JPanel panelModulos = new JPanel();
		contenidoPanel.add(panelModulos); 
		
		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		
		sigBtn = new JButton("Siguiente");
		sigBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selector is closed before the repair screen opens, so a later change here
				// cannot reach it.
				frame.dispose();
				
				List<String> servers = new ArrayList<>(numeroServidores);
				// Server names take precedence: domain names are sent only when no server box is
				// ticked, and an empty list when neither group is. For example, with server A and
				// domains A and B ticked, the list is [A].
				if (servidoresSeleccionados > 0) {
					for (JCheckBox servidor : servidorescbx) {
						if (servidor.isSelected())
							servers.add(servidor.getText());						
					}
				}
				else if (dominiosSeleccionados > 0) {
					for (JCheckBox dominio : dominioscbx) {
						if (dominio.isSelected())
							servers.add(dominio.getText());						
					}
				}

				// The environment label, the module keys and the names go on together to the
				// repair screen.
				InicioReparacionFundeweb.ver(lblEntorno.getText(), ficheros, servers);
			}
		});
		
		sigBtn.setEnabled(false);
		
		contenidoPanel.add(dirDestinoInst);
		
		// Opens the folder chooser. The check that follows repeats the startup validation for the
		// chosen folder.
		JButton destinoBtn = new JButton("New button");
		destinoBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Starts as true, so an approved pick with an empty path counts as an invalid
				// installation.
				boolean error = true;
				fc.setDialogTitle("Seleccione directorio");	

				// The chooser opens at the last stored installation path unless a default path was
				// passed in.
				String pathFundeWeb = GlobalContextHelper.getRutaInstalacion();
				if (!StringUtil.esCadenaVacia(defaultPathFundeWeb)) pathFundeWeb = defaultPathFundeWeb;
				
				fc.setCurrentDirectory(new File(pathFundeWeb));
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				int valorDialogo = fc.showOpenDialog(frame);			 
				
				if (valorDialogo == JFileChooser.APPROVE_OPTION) {
					// The field shows the absolute path, while the check and the stored values use
					// getPath of the same file.
					dirDestinoInst.setText(fc.getSelectedFile().getAbsolutePath());
					File ruta = fc.getSelectedFile();	
					String directorioInstalacion = ruta.getPath();
					if (!StringUtil.esCadenaVacia(directorioInstalacion)) {						
						DatosEntorno datosEntorno = DatosEntorno.calculaEtiquetaEntorno(directorioInstalacion);
						lblEntorno.setText(datosEntorno.getLabel());
						error = datosEntorno.isError();
						if (!datosEntorno.isError()) {
							EntornoUtil.calculaVersionActual(datosEntorno.getVersion());
							// Guardamos las rutas que necesitaremos para la actualización
							String pathFundeWebHome = directorioInstalacion.substring(0, directorioInstalacion.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB)-1);
							GlobalContextHelper.putFundeWebHome(pathFundeWebHome);
							GlobalContextHelper.putFundeWebUserHome(pathFundeWebHome);
							GlobalContextHelper.putRutaInstalacion(directorioInstalacion);
							// Redraws the module boxes for the new environment's server list,
							// which can also resize the frame.
							dibujarPanelModulos(panelModulos, centro, contenidoPanel, navegacionPanel, banner);
						}							
					}	
					rutaValida = !error;
					if (error) {
						sigBtn.setEnabled(false);
						JOptionPane.showMessageDialog(null, "La ruta especificada no contiene una instalación FundeWeb válida. Compruebe que ha seleccionado el directorio raiz de la instalación");
						// On an invalid pick the module boxes are taken off the panel, so none can
						// be ticked until a valid folder is chosen.
						panelModulos.removeAll();
						panelModulos.updateUI();
					}
					else 
						habilitarBotonSiguiente();
				}
				
				// Runs even when the dialog is cancelled, so any pick resets every selection and
				// counter. On a valid path the panel has just been rebuilt, so this leaves the new
				// boxes as they were drawn.
				limpiarSeleccion();
			}
		});
		destinoBtn.setBounds(451, 48, 30, 30);
		contenidoPanel.add(destinoBtn);
		
		// The first draw has to come before the selection code runs, because that code uses the
		// checkbox fields created here.
		dibujarPanelModulos(panelModulos, centro, contenidoPanel, navegacionPanel, banner);
		
		JButton volverBtn = new JButton("Volver");
		volverBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				// Returns to the main window after closing this one.
				MainFrameFundeWeb.ver();				
			}
		});
		volverBtn.setBounds(209, 11, 89, 23);

		navegacionPanel.add(volverBtn);
		sigBtn.setIcon(null);
		sigBtn.setSelectedIcon(null);
		sigBtn.setBounds(308, 11, 89, 23);
		sigBtn.setEnabled(false);
		
		navegacionPanel.add(sigBtn);
	
		JButton cancelBtn = new JButton("Cancelar");
		cancelBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();				
			}
		});
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
		
		// Added last; its position below centro is set by dibujarPanelModulos.
		frame.getContentPane().add(navegacionPanel);
		sigBtn.setEnabled(false);
	}
	
	/**
	 * Habilita el botón Siguiente si la ruta es válida y hay algún módulo seleccionado
	 */
	private void habilitarBotonSiguiente() {
		// Both conditions are needed: a valid path with no module, or modules with an invalid
		// path, leaves Siguiente disabled.
		if (rutaValida && (opcionSeleccionada > 0)) {
			sigBtn.setEnabled(true);	
		}
		else {
			sigBtn.setEnabled(false);	
		}
		
	}

	/**
	 * Se añade un nuevo modulo a instalar
	 * @param modulo
	 */
	private void addModuloSeleccionado(String modulo) {
		// Keys are appended even if already present. Ticking any module other than the filter
		// locks the filter box, and removeModuloSeleccionado unlocks it only once the list is
		// empty.
		ficheros.add(modulo);
		opcionSeleccionada ++;
		
		if (!modulo.equals("filtrar-ficheros")) filtrarFicheros.setEnabled(false);
	}

	/**
	 * Se quita un modulo de la lista de instalación
	 * @param modulo
	 */
	private void removeModuloSeleccionado(String modulo) {
		// Only the first matching key is removed, and the counter drops by one on every call, so
		// each remove is meant to pair with an earlier add.
		ficheros.remove(modulo);
		opcionSeleccionada --;
		
		// Example: with only "eclipse" ticked, unticking it empties the list and the filter box is
		// unlocked again.
		if ((ficheros.size()==0) && !modulo.equals("filtrar-ficheros")) filtrarFicheros.setEnabled(true);
	}
	
	/**
	 * Restores a previous selection. Setting the boxes with setSelected does not fire their
	 * ActionListeners, so the domain and server boxes are clicked instead, which ticks their
	 * individual boxes and counts them; the module count is rebuilt here by hand and the caller's
	 * list is adopted as the working list. A null list leaves everything untouched.
	 */
	private void cargaModulosSelecionados(List<String> ficheros) {
		
		if (ficheros != null) {
			for (String fichero : ficheros) {
				switch (fichero) {
	    		case "dominios":
	    			// A click on a box that servers have locked does nothing.
	    			dominios.doClick();
	    			break;
	    		case "eclipse":
	    			eclipse.setSelected(true);
	    			break;
	    		case "filtrar-ficheros":
	    			filtrarFicheros.setSelected(true);
	    			break;
	    		case "java":
	    			javaCk.setSelected(true);
	    			break;
	    		// No box exists for this key, but it stays in the list because the caller's list
	    		// is adopted below.
	    		case "maven_repository":
	    			break;
	    		case "servidores":
	    			// The click adds its keys to the current list and sets the domain and server
	    			// counters; the keys are then dropped when the caller's list replaces the
	    			// working list, while the counters stay.
	    			servidores.doClick();
	    			break;
	    		case "utilidades":
	    			utilidades.setSelected(true);
	    			break;
	    		case "workspace":
	    			workspace.setSelected(true);
	    			break;
	    	}
			}
			
			// The working list is now the caller's own list object, so later ticks, unticks and
			// clears change that list.
			this.ficheros = ficheros;
		    // The count comes from the list size, so ["servidores", "dominios"] gives 2 and
		    // enables Siguiente on a valid path.
		    opcionSeleccionada = this.ficheros.size();
		    
		    habilitarBotonSiguiente();
		}
	}
	
	public static void ver(String ruta, List<String> ficheros) {		
		// Marks the run as not local before the window and its environment are set up.
		ControladorInstalacion.getInstance().setInstalacionLocal(false);
		SelectorReparacionFundeweb selector = new SelectorReparacionFundeweb(ruta);		
		selector.getFrame().setVisible(true);
		// Runs after the constructor has drawn the module boxes, which the restore clicks and
		// ticks.
		selector.cargaModulosSelecionados(ficheros);
	}	
	
	/**
	 * The server and domain boxes are unticked and locked, as dibujarPanelModulos draws them; both
	 * lists keep their boxes.
	 */
	private void limpiarSeleccion() {
		// Clears whichever list is current, which after cargaModulosSelecionados is the caller's
		// list.
		ficheros.clear();
		opcionSeleccionada = 0;
		// Only layout and the capacity hint in Siguiente read this; the next draw sets it again.
		numeroServidores = 0;
		servidoresSeleccionados = 0;
		dominiosSeleccionados = 0;
		dominios.setSelected(false); 
		// Unlocked again because a ticked server group locks Dominios.
		dominios.setEnabled(true);
		eclipse.setSelected(false);
		filtrarFicheros.setSelected(false);
		filtrarFicheros.setEnabled(true);
		javaCk.setSelected(false);
		servidores.setSelected(false);
		for (JCheckBox servidor : servidorescbx) {
			servidor.setSelected(false);
			servidor.setEnabled(false);
		}
		for (JCheckBox dominio : dominioscbx) {
			dominio.setSelected(false);
			dominio.setEnabled(false);
		}
		utilidades.setSelected(false);
		workspace.setSelected(false);		
		sigBtn.setEnabled(false);
	}
	
	private void dibujarPanelModulos(JPanel panelModulos, JPanel centro, JPanel contenidoPanel, JPanel navegacionPanel,
			JPanel banner) {
		// Empties the panel so a redraw does not stack new boxes on the old ones; the fields then
		// point to the new boxes.
		panelModulos.removeAll();
		panelModulos.setBorder(new TitledBorder(null, "Seleccione módulos a reparar", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelModulos.setLayout(null);
		
		eclipse = new JCheckBox("Eclipse");
		eclipse.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (eclipse.isSelected()) 
					addModuloSeleccionado("eclipse");
				else 
					removeModuloSeleccionado("eclipse");
				
				habilitarBotonSiguiente();				
			}
		});
		eclipse.setBounds(45, 19, 97, 23);
		panelModulos.add(eclipse);
		
		dominios = new JCheckBox("Dominios");
		dominios.setBounds(45, 44, 97, 23);
		dominios.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking the group unlocks and ticks every domain box, so the count equals the
				// number of boxes; with three servers it is 3.
				if (dominios.isSelected()) {
					addModuloSeleccionado("dominios");
					dominiosSeleccionados = 0;
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(true);
						dominio.setSelected(true);
						dominiosSeleccionados++;
					}
				}
				else {
					removeModuloSeleccionado("dominios");				
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(false);
						dominio.setSelected(false);
					}
					dominiosSeleccionados = 0;
				}
				
				habilitarBotonSiguiente();				
			}
		});
		
		// Rows are 26 px apart; the first domain box sits one row under Dominios, at y = 70.
		int linea = 26;
		int y = 44 + linea;
		
		String[] arrayServidores = EntornoUtil.getServidores();
		numeroServidores = arrayServidores.length;
		
		dominioscbx.clear();
		// Each server adds one domain row, so after n servers y is 70 + 26n and Java goes on that
		// row.
		for (String server : arrayServidores) {
			JCheckBox dominio = new JCheckBox(EntornoUtil.getServerName(server));
			dominio.setBounds(55, y, 319, 23);
			dominio.addActionListener(new ActionListener() {			
				@Override
				public void actionPerformed(ActionEvent e) {
					JCheckBox dominio = (JCheckBox) e.getSource();
					if (dominio.isSelected()) {
						dominiosSeleccionados++;
					}
					else {
						dominiosSeleccionados--;
						// Unticking the last domain box drops the whole Dominios module, unticks
						// the group box and locks the domain boxes again.
						if (dominiosSeleccionados == 0) {
							removeModuloSeleccionado("dominios");
							dominios.setSelected(false);
							for (JCheckBox dom : dominioscbx) {
								dom.setEnabled(false);
							}
						}
					}
					
					habilitarBotonSiguiente();				
				}
			});
			// Domain boxes stay locked until the Dominios group is ticked.
			dominio.setEnabled(false);
			panelModulos.add(dominio);
			dominioscbx.add(dominio);
			y+=linea;
		}		
		
		panelModulos.add(dominios);
		
		javaCk = new JCheckBox("Java");
		javaCk.setBounds(45, y, 97, 23);
		javaCk.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (javaCk.isSelected()) 
					addModuloSeleccionado("java");
				else 
					removeModuloSeleccionado("java");
				
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(javaCk);
		
		y+=linea;
		servidores = new JCheckBox("Servidores (También se marcara Dominios)");
		servidores.setBounds(45, y, 319, 23);
		servidores.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (servidores.isSelected()) {
					addModuloSeleccionado("servidores");
					// Adds "dominios" only when it is not already in the list, so ticking servers
					// after domains leaves a single entry.
					if (ficheros.indexOf("dominios") == -1) {
						dominios.setSelected(true); 
						addModuloSeleccionado("dominios");
					}
					dominios.setSelected(true);
					// Dominios and the domain boxes are locked while servers are ticked, so the
					// domains can't be unticked separately.
					dominios.setEnabled(false);
					dominiosSeleccionados = 0;
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(false);
						dominio.setSelected(true);
						dominiosSeleccionados++;
					}
					servidoresSeleccionados = 0;
					for (JCheckBox servidor : servidorescbx) {
						servidor.setEnabled(true);
						servidor.setSelected(true);
						servidoresSeleccionados ++;
					}
				}
				else {
					// Unticking servers frees the domains. They keep their ticks, so the domain
					// count is the number of ticked domain boxes.
					dominios.setEnabled(true);
					dominiosSeleccionados = 0;
					for (JCheckBox dominio : dominioscbx) {
						dominio.setEnabled(true);
						if (dominio.isSelected())
							dominiosSeleccionados++;
					}
					// Only "servidores" leaves the list; "dominios" stays, with its box ticked and
					// unlocked.
					removeModuloSeleccionado("servidores");
					for (JCheckBox servidor : servidorescbx) {
						servidor.setEnabled(false);
						servidor.setSelected(false);
						servidoresSeleccionados --;
					}
					servidoresSeleccionados = 0;
					dominios.setEnabled(true);
				}
				
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(servidores);
		
		y+=linea;
		servidorescbx.clear();
		for (String server : arrayServidores) {
			JCheckBox servidor = new JCheckBox(EntornoUtil.getServerName(server));
			servidor.setBounds(55, y, 319, 23);
			servidor.addActionListener(new ActionListener() {			
				@Override
				public void actionPerformed(ActionEvent e) {
					JCheckBox server = (JCheckBox) e.getSource();
					// Ticking a server also ticks the domain box with the same label.
					if (server.isSelected()) {
						servidoresSeleccionados++;
						for (JCheckBox dominio : dominioscbx) {
							if (server.getText().equalsIgnoreCase(dominio.getText()))
								dominio.setSelected(true);
						}
					}
					else {
						// Unticking a server unticks its matching domain box and lowers the domain
						// count by one for each match.
						servidoresSeleccionados--;
						for (JCheckBox dominio : dominioscbx) {
							if (server.getText().equalsIgnoreCase(dominio.getText())) {
								dominio.setSelected(false);	
								dominiosSeleccionados--;
							}
						}
						// Example: with two servers ticked, unticking both brings the count to 0,
						// which removes both the server and the domain module and unlocks
						// Dominios.
						if (servidoresSeleccionados == 0) {
							removeModuloSeleccionado("servidores");
							removeModuloSeleccionado("dominios");
							servidores.setSelected(false);		
							dominios.setSelected(false);		
							dominios.setEnabled(true);
							for (JCheckBox serv : servidorescbx) {
								serv.setEnabled(false);
							}
						}
					}
					
					habilitarBotonSiguiente();				
				}
			});
			// Server boxes stay locked until the Servidores group is ticked.
			servidor.setEnabled(false);
			panelModulos.add(servidor);	
			servidorescbx.add(servidor);
			y+=linea;
		}
		
		utilidades = new JCheckBox("Utilidades");
		utilidades.setBounds(45, y, 97, 23);
		utilidades.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (utilidades.isSelected()) 
					addModuloSeleccionado("utilidades");
				else 
					removeModuloSeleccionado("utilidades");
				
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(utilidades);
		
		y+=linea;
		workspace = new JCheckBox("Workspace");
		workspace.setBounds(45, y, 97, 23);
		workspace.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (workspace.isSelected()) 
					addModuloSeleccionado("workspace");
				else 
					removeModuloSeleccionado("workspace");
				
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(workspace);
		y+=linea;
		
		filtrarFicheros = new JCheckBox("Filtrar Ficheros de la Instalación");
		filtrarFicheros.setBounds(45, y, 377, 23);
		filtrarFicheros.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (filtrarFicheros.isSelected()) 
					addModuloSeleccionado("filtrar-ficheros");
				else 
					removeModuloSeleccionado("filtrar-ficheros");
				
				habilitarBotonSiguiente();				
			}
		});
		panelModulos.add(filtrarFicheros);
		y+=linea;				
		
		// Each server adds two 26 px rows, one domain box and one server box, so the height grows
		// by 52 per server: with n = 2 it is 310.
		panelModulos.setBounds(33, 98, 428, 206+ numeroServidores*52);
		
		// The banner is moved down by 14 px per server, since n*28 is computed before the division
		// by 2, and grows by 30 px per server.
		banner.setBounds(0, 0+ numeroServidores*28/2, 142, 449+ numeroServidores*30);
		
		contenidoPanel.setBounds(13, 48, 517, 340+ numeroServidores*52);
		
		centro.setBounds(142, 0, 509, 396+ numeroServidores*52);
						
		// Until here contenidoPanel has its default FlowLayout; setting null keeps its children at
		// the bounds they were given.
		contenidoPanel.setLayout(null);
		// On later draws this moves the panel instead of adding it twice, because AWT first
		// removes a component from its current parent.
		centro.add(contenidoPanel);
		
		// The navigation bar sits right under centro, so its y must match centro's height of
		// 396+52n.
		navegacionPanel.setBounds(142, 396+ numeroServidores*52, 510, 50);
		
		// Frame height tracks the navigation panel at 396+52n plus its 50 px and window
		// decorations; with n = 0 it is 479.
		frame.setBounds(100, 100, 658, 479+ numeroServidores*52);		
	}
}
