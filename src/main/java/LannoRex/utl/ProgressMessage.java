package LannoRex.utl;

import LannoRex.MainFrame;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.WindowConstants;

public class ProgressMessage extends javax.swing.JDialog {

	private String message;
	int progress = 0;

	MainFrame parent;

	private javax.swing.JPanel jPanel1 = null;

	private javax.swing.JPanel jPanelLabel = null;

	private javax.swing.JLabel jLabel1 = null;

	private javax.swing.JProgressBar jProgressBar1 = null;

	private javax.swing.JPanel jPanelProgress = null;

	private java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

	/**
	 * @param frame
	 *            The owning main frame.
	 */
	public ProgressMessage(MainFrame frame) {
		// Modal, so showing this dialog blocks the caller until it is hidden.
		super(frame, true);
		parent = frame;
		message = "";
		// Must be set before pack() makes the dialog displayable, or Swing throws
		// IllegalComponentStateException.
		this.setUndecorated(true);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	void initialize() {
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.ipadx = 400;
		gridBagConstraints1.insets = new java.awt.Insets(10, 40, 8, 40);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 0;
		// The layout copies the constraints when the label is added, so they are set first.
		this.setContentPane(getJPanel1());

		// pack() runs first so getSize() returns the real laid-out size used for centering.
		pack();
		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension frameSize = getSize();
		// Clamping to the screen keeps the centered position from going negative. For example, a
		// 500-wide dialog on a 1920-wide screen gets x = 710.
		if(frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if(frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		setLocation((screenSize.width - frameSize.width) / 2,
				    (screenSize.height - frameSize.height) / 2);	
		
		// The user cannot close the dialog from the window, so only code can hide it.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Sets the value of the progress bar and the text of the label.
	 * 
	 * @param string
	 *            The message for the progress label.
	 * @param percentage
	 *            The amount added to the progress, or 0 to reset it.
	 */
	public void initValue(String string, int percentage) {
		// Progress accumulates across calls, and 0 starts over. For example, calls with 20 and
		// then 30 show 50. The bar's default model keeps the shown value within 0 to 100.
		progress = (percentage == 0) ? 0 : progress + percentage;
		this.message = string;
		getJProgressBar1().setValue(progress);
		// jLabel1 exists only after getJPanelLabel() has run, which the constructor ensures
		// through initialize().
		jLabel1.setText(message);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.repaint();
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new javax.swing.JPanel();
			jPanel1.setLayout(new java.awt.BorderLayout());
			jPanel1.setBorder(javax.swing.BorderFactory
					.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
			jPanel1.add(getJPanelLabel(), java.awt.BorderLayout.CENTER);
			jPanel1.add(getJPanelProgress(), java.awt.BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes getJPanelLabel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelLabel() {
		if (jPanelLabel == null) {
			// This is the only place jLabel1 is created.
			jLabel1 = new javax.swing.JLabel();
			jPanelLabel = new javax.swing.JPanel();
			jPanelLabel.setLayout(new java.awt.GridBagLayout());
			jPanelLabel.setBackground(MainFrame.progressMessageColor);
			jPanelLabel.add(jLabel1, gridBagConstraints1);		
		}
		// These lines run on every call, so each call resets the label text and font.
		jLabel1.setText("IsInProgress");
		jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD | java.awt.Font.ITALIC, 16));
		return jPanelLabel;
	}

	/**
	 * This method initializes getJProgressBar1
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private javax.swing.JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new javax.swing.JProgressBar();
			jProgressBar1.setPreferredSize(new Dimension(420, 14));
		}	
		return jProgressBar1;
	}

	/**
	 * This method initializes getJPanelProgress
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanelProgress() {
		if (jPanelProgress == null) {
			java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
			gridBagConstraints.gridy = 0;
			jPanelProgress = new javax.swing.JPanel();
			jPanelProgress.setBackground(MainFrame.progressMessageColor);
			jPanelProgress.setLayout(new java.awt.GridBagLayout());
			jPanelProgress.add(getJProgressBar1(), gridBagConstraints);

		}
		return jPanelProgress;
	}
	
}
