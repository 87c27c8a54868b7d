package org.um.atica.fundeweb.visual.comun;

import java.awt.Font;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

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
public class ControladorVisual extends VentanaFundeWeb {

	/** Barras de progreso: la total y una por hilo de descompresion. */
	public enum BarraProgreso {
		/**
		 * There is one partial constant per decompression thread (MAX_THREAD_DESCOMPRESION is 3).
		 * A thread without a free bar waits in getBarraInstalacionParcialLibre.
		 */
		TOTAL, CERO, UNO, DOS
	}

	/** Instancia. */
	private static ControladorVisual instance;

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
		// Synchronized so concurrent threads cannot build two windows.
		if (instance == null) {
			instance = new ControladorVisual();
		}
		return instance;
	}

	private ControladorVisual() {
		super("Progreso de la operación", 449);
		initializeView();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initializeView() {
		lblEntorno = new JLabel();
		lblEntorno.setFont(new Font("Arial", Font.BOLD, 12));
		lblEntorno.setBounds(16, 56, 477, 16);
		centro.add(lblEntorno);

		listaVersiones = new JList<>(new DefaultListModel<String>());
		JScrollPane versionesScroll = new JScrollPane(listaVersiones);
		versionesScroll.setBounds(16, 76, 477, 62);
		centro.add(versionesScroll);

		// Each bar takes 38 px from y 142. Four bars end at 294, which leaves the detail area 442
		// - 294 = 148 px.
		int y = 142;
		for (BarraProgreso barra : BarraProgreso.values()) {
			JLabel etiqueta = new JLabel();
			etiqueta.setFont(new Font("SansSerif", Font.PLAIN, 10));
			etiqueta.setBounds(16, y, 477, 15);
			centro.add(etiqueta);
			etiquetas.put(barra, etiqueta);

			JProgressBar progreso = new JProgressBar();
			// Only the total bar shows its percentage text and is taller, 18 px against 12.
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
		// Each call replaces the environment label.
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
			// "2.0" and "3" are shown as "2.0.3".
			modelo.addElement(versionPadre + "." + version);
		}
		// A new model replaces the previous list entirely.
		listaVersiones.setModel(modelo);
		return listaVersiones;
	}

	public void addTextoPanelDetalle(String texto) {
		panelDetalle.append(texto);
		// Moving the caret to the end makes the scroll follow the latest text.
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
			// take() blocks until a bar is released. Every bar taken must be given back, or later
			// callers wait forever.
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
		// The bar is not checked, so releasing the same bar twice lets two threads draw on it.
		barrasLibres.add(barra);
	}

	public JButton getCancelBtn() {
		return cancelBtn;
	}

	public void mostrarMensajeDialogoError(String titulo, String mensaje) {
		JOptionPane.showMessageDialog(frame, mensaje, titulo, JOptionPane.ERROR_MESSAGE);
	}
}
