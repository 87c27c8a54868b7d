/*
 * Builds the shared installer window with absolute positioning: a fixed banner image on the left,
 * a central panel whose height the subclass passes in, topped by a white header with a fixed
 * heading and the instruction text, and a navigation panel placed right under the central panel.
 * Subclasses call this constructor, then add their own controls to centro and navegacionPanel and
 * show the window through getFrame.
 */
package org.um.atica.fundeweb.visual.comun;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

/**
 * <p>
 * Title:VentanaFundeWeb.java
 * </p>
 * 
 * <p>
 * Descripcion: Esqueleto comun de las ventanas del instalador: el banner a la
 * izquierda, el panel central con las instrucciones arriba y el panel de
 * navegacion abajo.
 * </p>
 */
public class VentanaFundeWeb {

	/**
	 * Created by the constructor and left for subclasses to fill; they are non-null as soon as
	 * super(...) returns.
	 */
	protected JFrame frame;
	protected JPanel centro;
	protected JPanel navegacionPanel;

	/**
	 * Crea la ventana.
	 * 
	 * @param instrucciones
	 *            texto del panel de instrucciones
	 * @param altoCentro
	 *            alto del panel central
	 */
	protected VentanaFundeWeb(String instrucciones, int altoCentro) {
		frame = new JFrame();
		frame.setResizable(false);
		// Closing any window built on this skeleton ends the whole JVM, not just this window.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());
		frame.setTitle("Instalador FundeWeb v1.0.24");
		// With a null layout nothing is sized automatically, so every child below needs explicit
		// bounds.
		frame.getContentPane().setLayout(null);
		// The frame is 83 pixels taller than the central panel, which leaves room for the 50-pixel
		// navigation panel below it; with altoCentro 396 the frame is 479 high.
		frame.setBounds(100, 100, 658, altoCentro + 83);

		JPanel banner = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		banner.add(new JLabel(new ImageIcon(getClass().getClassLoader().getResource("banner.png"))));
		// The banner keeps a fixed 449-pixel height whatever altoCentro is.
		banner.setBounds(0, 0, 142, 449);
		frame.getContentPane().add(banner);

		centro = new JPanel();
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		centro.setLayout(null);
		centro.setBounds(142, 0, 509, altoCentro);
		frame.getContentPane().add(centro);

		JPanel instruccionesPanel = new JPanel();
		instruccionesPanel.setBorder(new MatteBorder(0, 0, 2, 0, new Color(128, 128, 128)));
		instruccionesPanel.setBounds(3, 0, 517, 49);
		instruccionesPanel.setBackground(Color.WHITE);
		instruccionesPanel.setLayout(null);
		centro.add(instruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Soporte - Organización Ejemplo");
		instaladorLabel.setBounds(6, 6, 360, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		instruccionesPanel.add(instaladorLabel);

		JLabel lblInstrucciones = new JLabel(instrucciones);
		lblInstrucciones.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblInstrucciones.setBounds(6, 28, 505, 15);
		instruccionesPanel.add(lblInstrucciones);

		navegacionPanel = new JPanel();
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		// Placing the navigation panel at y = altoCentro keeps it directly below the central
		// panel, e.g. at 396 for the repair confirmation.
		navegacionPanel.setBounds(142, altoCentro, 510, 50);
		frame.getContentPane().add(navegacionPanel);
	}

	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}
}
