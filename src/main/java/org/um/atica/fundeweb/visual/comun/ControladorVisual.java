package org.um.atica.fundeweb.visual.comun;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

import org.um.atica.fundeweb.exceptions.AbortOperationException;

/**
 * <p>
 * Title:ControladorVisual.java
 * </p>
 * 
 * <p>
 * Descripcion: Ventana de progreso de la instalacion, la actualizacion y la
 * reparacion: entorno, versiones, barra total, barras parciales y detalle.
 * </p>
 */
public class ControladorVisual {

	/** Barras de progreso: la total y una por hilo de descompresion. */
	public enum BarraProgreso {
		TOTAL, CERO, UNO, DOS
	}

	/** Instancia. */
	private static ControladorVisual instance;

	private JFrame frame;
	private JLabel lblEntorno;
	private JList<String> listaVersiones;
	private JTextArea panelDetalle;
	private JButton cancelBtn;
	private Map<BarraProgreso, JProgressBar> barras = new EnumMap<>(BarraProgreso.class);
	private Map<BarraProgreso, JLabel> etiquetas = new EnumMap<>(BarraProgreso.class);

	/** Barras parciales libres. */
	private BlockingQueue<BarraProgreso> barrasLibres = new LinkedBlockingQueue<>(
			List.of(BarraProgreso.CERO, BarraProgreso.UNO, BarraProgreso.DOS));

	/**
	 * @return instancia de la ventana de progreso
	 */
	public static synchronized ControladorVisual getInstance() {
		if (instance == null) {
			instance = new ControladorVisual();
		}
		return instance;
	}

	private ControladorVisual() {
		initializeView();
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
		frame.setBounds(100, 100, 658, 530);

		JPanel banner = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		banner.add(new JLabel(new ImageIcon(getClass().getClassLoader().getResource("banner.png"))));
		banner.setBounds(0, 0, 142, 449);
		frame.getContentPane().add(banner);

		JPanel centro = new JPanel();
		centro.setBorder(new MatteBorder(0, 2, 0, 0, (Color) new Color(128, 128, 128)));
		centro.setLayout(null);
		centro.setBounds(142, 0, 509, 449);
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

		JLabel lblProgreso = new JLabel("Progreso de la operación");
		lblProgreso.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblProgreso.setBounds(6, 28, 505, 15);
		intruccionesPanel.add(lblProgreso);

		lblEntorno = new JLabel();
		lblEntorno.setFont(new Font("Arial", Font.BOLD, 12));
		lblEntorno.setBounds(16, 56, 477, 16);
		centro.add(lblEntorno);

		listaVersiones = new JList<>(new DefaultListModel<String>());
		JScrollPane versionesScroll = new JScrollPane(listaVersiones);
		versionesScroll.setBounds(16, 76, 477, 62);
		centro.add(versionesScroll);

		int y = 142;
		for (BarraProgreso barra : BarraProgreso.values()) {
			JLabel etiqueta = new JLabel();
			etiqueta.setFont(new Font("SansSerif", Font.PLAIN, 10));
			etiqueta.setBounds(16, y, 477, 15);
			centro.add(etiqueta);
			etiquetas.put(barra, etiqueta);

			JProgressBar progreso = new JProgressBar();
			progreso.setStringPainted(barra == BarraProgreso.TOTAL);
			progreso.setBounds(16, y + 16, 477, barra == BarraProgreso.TOTAL ? 18 : 12);
			centro.add(progreso);
			barras.put(barra, progreso);
			y += 38;
		}

		panelDetalle = new JTextArea();
		panelDetalle.setEditable(false);
		panelDetalle.setFont(new Font("Monospaced", Font.PLAIN, 10));
		JScrollPane detalleScroll = new JScrollPane(panelDetalle);
		detalleScroll.setBounds(16, y, 477, 442 - y);
		centro.add(detalleScroll);

		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, (Color) new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		navegacionPanel.setBounds(142, 449, 510, 50);
		frame.getContentPane().add(navegacionPanel);

		cancelBtn = new JButton("Cancelar");
		// Cancelar (o Finalizar al terminar) cierra el programa
		cancelBtn.addActionListener(e -> System.exit(0));
		cancelBtn.setBounds(407, 11, 89, 23);
		navegacionPanel.add(cancelBtn);
	}

	/**
	 * Muestra la ventana de progreso.
	 * 
	 * @param entorno
	 *            descripcion del entorno sobre el que se trabaja
	 */
	public void ver(String entorno) {
		lblEntorno.setText(entorno);
		frame.setVisible(true);
	}

	/**
	 * Carga el listado de versiones de la operacion, de la forma
	 * versionPadre.N.
	 * 
	 * @param versionPadre
	 *            version padre
	 * @param versiones
	 *            numeros de version
	 * @return listado visual de las versiones
	 */
	public JList<String> cargaListaVersiones(String versionPadre, List<String> versiones) {
		DefaultListModel<String> modelo = new DefaultListModel<>();
		for (String version : versiones) {
			modelo.addElement(versionPadre + "." + version);
		}
		listaVersiones.setModel(modelo);
		return listaVersiones;
	}

	public void addTextoPanelDetalle(String texto) {
		panelDetalle.append(texto);
		panelDetalle.setCaretPosition(panelDetalle.getDocument().getLength());
	}

	public void addTextoLblProgressBarParcial(BarraProgreso barra, String texto) {
		etiquetas.get(barra).setText(texto);
	}

	public JProgressBar getBarraInstalacionTotal() {
		return barras.get(BarraProgreso.TOTAL);
	}

	public JProgressBar getBarra(BarraProgreso barra) {
		return barras.get(barra);
	}

	public JLabel getEtiqueta(BarraProgreso barra) {
		return etiquetas.get(barra);
	}

	/**
	 * Obtiene una barra parcial libre, esperando a que quede una.
	 * 
	 * @return barra parcial libre
	 */
	public BarraProgreso getBarraInstalacionParcialLibre() {
		try {
			return barrasLibres.take();
		} catch (InterruptedException e) {
			throw new AbortOperationException("Operacion interrumpida");
		}
	}

	/**
	 * Libera una barra parcial.
	 * 
	 * @param barra
	 *            barra parcial
	 */
	public void setBarraInstalacionParcialLibre(BarraProgreso barra) {
		barrasLibres.add(barra);
	}

	public JButton getCancelBtn() {
		return cancelBtn;
	}

	public void mostrarMensajeDialogoError(String titulo, String mensaje) {
		JOptionPane.showMessageDialog(frame, mensaje, titulo, JOptionPane.ERROR_MESSAGE);
	}
}
