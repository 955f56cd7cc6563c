/*
 * Collects a start and end address for a broadcast range in a modal dialog and reports how the
 * user left it. Because the dialog is modal, showing it blocks until Next, Close or the title-bar
 * close box hides it. After that, isForward, isClosed and the two address getters report the
 * outcome. Next succeeds only when both fields pass MainFrame.isIpFormat; otherwise the dialog
 * stays open.
 */
package LannoRex.dialog;

import LannoRex.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class BrdCastDialog extends JDialog {
    /**
     * Owner frame, also used as the parent of the validation error box.
     */
    MainFrame parent;

    private JPanel jPanel = null;

    private JPanel jPanel1 = null;

    private JLabel jLabel = null;

    private JTextField jTextFieldFrom = null;

    private JTextField jTextFieldTo = null;

    private JLabel jLabel1 = null;

    private JToolBar jToolBar = null;

    private JButton jButtonNext = null;

    private JButton jButtonCancel = null;

    /**
     * Set true by the Close button or the title-bar close box; nothing in this class clears it, so
     * it stays true for the life of this instance.
     */
    private boolean isClosed;

    /**
     * True only after Next accepted both addresses; Close sets it false, and the title-bar close
     * box leaves it as it was.
     */
    private boolean isForward;

    /**
     * Creates the modal broadcast range dialog owned by the main frame.
     */
    public BrdCastDialog(MainFrame parent) {
        // Passing true makes the dialog modal, so showing it blocks the caller until it is hidden;
        // the title given here is replaced in initialize.
        super(parent, "Broadcast", true);
        this.parent = parent;
        initialize();
        // A null argument centers the dialog on the screen rather than over the owner frame.
        this.setLocationRelativeTo(null);
    }

    /**
     * This method initializes this
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(394, 155));
        // This replaces the title passed to the superclass constructor, so the window shows this
        // text.
        this.setTitle("Auto Discovery");
        this.setContentPane(getJPanel());
        // Closing from the title bar only marks the dialog closed; JDialog's default close
        // handling then hides it, and isForward keeps its previous value.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                isClosed = true;
            }
        });
    }

    /**
     * This method initializes jPanel
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            // The address fields sit at the top and the button bar along the bottom.
            jPanel.add(getJPanel1(), BorderLayout.NORTH);
            jPanel.add(getJToolBar(), BorderLayout.SOUTH);
        }
        return jPanel;
    }

    /**
     * This method initializes jPanel1
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            // The label takes the first cell of row 0 by relative placement. Row 1 holds the from
            // field in column 0, the dash in column 1 and the to field in column 2. Both fields
            // have weightx 1.0, so extra width is split evenly between them, while the dash keeps
            // its natural size with 10 pixels each side.
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new Insets(0, 10, 0, 10);
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.gridx = 1;
            jLabel1 = new JLabel();
            jLabel1.setText("-");
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.gridx = 2;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.insets = new Insets(0, 0, 5, 0);
            jLabel = new JLabel();
            jLabel.setText("Braodcast");
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
            jPanel1.add(jLabel, gridBagConstraints);
            jPanel1.add(getJTextFieldFrom(), gridBagConstraints1);
            jPanel1.add(getJTextFieldTo(), gridBagConstraints2);
            jPanel1.add(jLabel1, gridBagConstraints3);
        }
        return jPanel1;
    }

    /**
     * This method initializes jTextFieldFrom
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldFrom() {
        if (jTextFieldFrom == null) {
            jTextFieldFrom = new JTextField();
            // Ten columns only sets the preferred width; the field accepts text of any length.
            jTextFieldFrom.setColumns(10);
        }
        return jTextFieldFrom;
    }

    /**
     * This method initializes jTextFieldTo
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldTo() {
        if (jTextFieldTo == null) {
            jTextFieldTo = new JTextField();
            jTextFieldTo.setColumns(10);
        }
        return jTextFieldTo;
    }

    /**
     * This method initializes jToolBar
     * @return javax.swing.JToolBar
     */
    private JToolBar getJToolBar() {
        if (jToolBar == null) {
            // Right alignment keeps both buttons at the right edge, 15 pixels apart; a
            // non-floatable toolbar cannot be dragged out of the dialog.
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(15);
            flowLayout.setAlignment(FlowLayout.RIGHT);
            flowLayout.setVgap(6);
            jToolBar = new JToolBar();
            jToolBar.setLayout(flowLayout);
            jToolBar.setFloatable(false);
            jToolBar.add(getJButtonNext());
            jToolBar.add(getJButtonCancel());
        }
        return jToolBar;
    }

    /**
     * Returns the raw, untrimmed field text; it has passed the format check only if Next was
     * accepted.
     */
    public String getToIp() {
        return this.getJTextFieldTo().getText();
    }

    /**
     * Start of the range, with the same conditions as getToIp.
     */
    public String getFromIp() {
        return this.getJTextFieldFrom().getText();
    }

    /**
     * This method initializes jButtonNext
     * @return javax.swing.JButton
     */
    private JButton getJButtonNext() {
        if (jButtonNext == null) {
            jButtonNext = new JButton();
            jButtonNext.setBackground(MainFrame.buttonColor);
            jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
            jButtonNext.setText("Next>");
            jButtonNext.setPreferredSize(new Dimension(80, 22));
            jButtonNext.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Both fields must pass the format check. On failure an error box is shown
                    // over the owner and the dialog stays open with its flags unchanged, so the
                    // user can correct the entry.
                    if (!MainFrame.isIpFormat(getJTextFieldFrom().getText())
                            || !MainFrame.isIpFormat(getJTextFieldTo()
                                    .getText())) {
                        JOptionPane.showMessageDialog(parent,
                                "IP format is illegal, please check", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Hiding the modal dialog returns control to whoever showed it, with isForward
                    // marking success.
                    isForward = true;
                    setVisible(false);
                }
            });
        }
        return jButtonNext;
    }

    /**
     * This method initializes jButtonCancel
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new JButton();
            jButtonCancel.setBackground(MainFrame.buttonColor);
            jButtonCancel.setText("Close");
            jButtonCancel.setPreferredSize(new Dimension(80, 22));
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Close clears isForward and sets isClosed, so the outcome cannot be read as a
                    // successful Next.
                    isForward = false;
                    isClosed = true;
                    setVisible(false);
                }
            });
        }
        return jButtonCancel;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isForward() {
        return isForward;
    }

}
