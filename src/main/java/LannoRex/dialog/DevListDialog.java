/*
 * Shows a checklist of agent and iSCSI address pairs in a modal dialog and reports which pairs the
 * user chose and how the dialog was left. initValues fills the table model with one IscsiObj per
 * address. The model keeps that object in the first cell of its row and derives every other column
 * from the object's fields, so checkbox edits and the Add all box write straight into the objects.
 * Once the modal show returns, isForward and isClosed tell Next, Back and Cancel apart.
 * getIscsiObjects then hands back those same objects with their Add and Persistent flags as the
 * user left them.
 */
package LannoRex.dialog;

import LannoRex.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class DevListDialog extends JDialog {
    /**
     * Owner frame, also the parent of the nothing-selected message.
     */
    MainFrame parent;

    /**
     * Created lazily by getDefaultTableModelDevIqn and shared by the table and every method that
     * reads rows.
     */
    DefaultTableModel tableModelIqn = null;

    /**
     * Five column headers, built once by getColIqn.
     */
    Vector colIqn = null;

    private JPanel jPanel = null;

    private JScrollPane jScrollPane = null;

    private JTable jTableIqn = null;

    private JToolBar jToolBar = null;

    private JButton jButtonPre = null;

    private JButton jButtonNext = null;

    private JButton jButtonCancel = null;

    private JPanel jPanel1 = null;

    /**
     * Set by Cancel or the title-bar close box; never cleared in this class.
     */
    private boolean isClosed;

    /**
     * True only after Next found at least one row marked Add; Back and Cancel set it false.
     */
    private boolean isForward;

    private JCheckBox jCheckBoxSelect = null;

    private JCheckBox jCheckBoxPersistent = null;

    private JPanel jPanel2 = null;

    /**
     * Creates the modal configuration dialog owned by the main frame.
     */
    public DevListDialog(MainFrame parent) {
        // Modal, so showing the dialog blocks until a button or the close box hides it.
        super(parent, "Configuration", true);
        this.parent = parent;
        initialize();
    }

    /**
     * This method initializes this
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(478, 365));
        this.setContentPane(getJPanel());
        // The title-bar close only sets isClosed; isForward keeps its previous value and default
        // handling hides the dialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                isClosed = true;
            }
        });
        // A null argument centers the dialog on the screen.
        this.setLocationRelativeTo(null);
    }

    /**
     * This method initializes jPanel
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.add(getJPanel1(), BorderLayout.NORTH);
            jPanel.add(getJToolBar(), BorderLayout.SOUTH);
        }
        return jPanel;
    }

    /**
     * This method initializes jScrollPane
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                    "Deivce & IQN", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, new Font("Dialog",
                            Font.BOLD, 12), new Color(51, 51, 51)));
            // Fixes the visible table area; longer lists scroll inside it.
            jScrollPane.setPreferredSize(new Dimension(400, 200));
            jScrollPane.setViewportView(getJTableIqn());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jTableIqn
     * @return javax.swing.JTable
     */
    private JTable getJTableIqn() {
        if (jTableIqn == null) {
            // Model columns 0 to 2 report as editable, wherever they were dragged. Column 0 is
            // hidden at zero width and column 2 too, so only the Add checkbox column can be edited
            // in practice.
            jTableIqn = new JTable(getDefaultTableModelDevIqn()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    if (convertColumnIndexToModel(vColIndex) < 3)
                        return true;
                    return false;
                }

                // Returns true while the viewport is taller than the table's preferred height,
                // which stretches the table to fill it so a short list leaves no bare viewport
                // background below its rows. Once the rows outgrow the viewport it returns false
                // and the pane scrolls normally.
                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        return parent.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }
            };
            // Only one row can be selected at a time; selection has no effect on which rows are
            // counted or returned.
            jTableIqn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Setting the minimum, maximum, preferred and current width all to zero hides column
            // 0, which holds the IscsiObj itself, while keeping it in the model. Column 1 is
            // pinned at 50 pixels and column 2 is hidden the same way, leaving Add, Agent and
            // iSCSI IP visible.
            jTableIqn.getColumnModel().getColumn(0).setMinWidth(0);
            jTableIqn.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableIqn.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableIqn.getColumnModel().getColumn(0).setWidth(0);
            jTableIqn.getColumnModel().getColumn(1).setMinWidth(50);
            jTableIqn.getColumnModel().getColumn(1).setMaxWidth(50);
            jTableIqn.getColumnModel().getColumn(1).setPreferredWidth(50);
            jTableIqn.getColumnModel().getColumn(1).setWidth(50);
            jTableIqn.getColumnModel().getColumn(2).setMinWidth(0);
            jTableIqn.getColumnModel().getColumn(2).setMaxWidth(0);
            jTableIqn.getColumnModel().getColumn(2).setPreferredWidth(0);
            jTableIqn.getColumnModel().getColumn(2).setWidth(0);
        }
        return jTableIqn;
    }

    /**
     * This method initializes jToolBar
     * @return javax.swing.JToolBar
     */
    private JToolBar getJToolBar() {
        if (jToolBar == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(15);
            flowLayout.setAlignment(FlowLayout.RIGHT);
            flowLayout.setVgap(6);
            jToolBar = new JToolBar();
            jToolBar.setLayout(flowLayout);
            jToolBar.setFloatable(false);
            // Back, Next and Cancel, right-aligned and 15 pixels apart.
            jToolBar.add(getJButtonPre());
            jToolBar.add(getJButtonNext());
            jToolBar.add(getJButtonCancel());
        }
        return jToolBar;
    }

    /**
     * This method initializes jButtonPre
     * @return javax.swing.JButton
     */
    private JButton getJButtonPre() {
        if (jButtonPre == null) {
            jButtonPre = new JButton();
            jButtonPre.setBackground(MainFrame.buttonColor);
            jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
            jButtonPre.setText("<Back");
            jButtonPre.setPreferredSize(new Dimension(80, 22));
            jButtonPre.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Back clears isForward but leaves isClosed untouched, which is how its
                    // outcome differs from Cancel.
                    isForward = false;
                    setVisible(false);
                }
            });
        }
        return jButtonPre;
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
                    // Counts rows whose Add flag is set, reading the objects rather than the
                    // cells. For example, three rows with flags true, false, true give 2 and the
                    // dialog closes forward, while all false gives 0.
                    int count = 0;
                    ArrayList<IscsiObj> objs = getIscsiObjects();
                    for (int i = 0; i < objs.size(); i++) {
                        IscsiObj obj = objs.get(i);
                        if (obj.bAddPortal)
                            ++count;
                    }
                    // With nothing marked, an information box appears and the dialog stays open
                    // with its flags unchanged.
                    if (count == 0) {
                        JOptionPane.showMessageDialog(parent,
                                "Please select one first!", "Information",
                                JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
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
            jButtonCancel.setText("Cancel");
            jButtonCancel.setPreferredSize(new Dimension(80, 22));
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Cancel clears isForward and sets isClosed, so its outcome reads differently
                    // from Back.
                    isForward = false;
                    isClosed = true;
                    setVisible(false);
                }
            });
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jPanel1
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            // Row 0 holds the scroll pane, which fills all space with weight 1 in both directions
            // plus 353 pixels of extra width padding. Row 1 holds the checkbox panel, anchored
            // right with 10 pixels above it.
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.ipadx = 353;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.gridx = 0;
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            jPanel1.add(getJScrollPane(), gridBagConstraints);
            jPanel1.add(getJPanel2(), gridBagConstraints2);
        }
        return jPanel1;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isForward() {
        return isForward;
    }

    /**
     * Builds a new list from cell 0 of each row in table order, so it holds the model's own
     * IscsiObj instances and their current flags. A row whose cell fails the cast prints a stack
     * trace and is skipped. An empty table gives an empty list.
     */
    public ArrayList<IscsiObj> getIscsiObjects() {
        ArrayList<IscsiObj> objects = new ArrayList<IscsiObj>();
        for (int i = 0; i < getJTableIqn().getRowCount(); i++) {
            try {
                objects.add((IscsiObj) getDefaultTableModelDevIqn().getValueAt(i, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objects;
    }

    public DefaultTableModel getDefaultTableModelDevIqn() {
        if (tableModelIqn == null) {
            tableModelIqn = new DefaultTableModel() {
                // Reports the class of row 0's value in each column, so columns 1 and 2 are
                // Boolean and JTable draws and edits them as checkboxes, while columns 3 and 4 are
                // String. With no rows, the row lookup prints a stack trace and returns null,
                // getClass then throws, and the column falls back to Object.
                public Class getColumnClass(int c) {
                    try {
                        return getValueAt(0, c).getClass();
                    } catch (Exception e) {
                        return Object.class;
                    }
                }

                // Ignores the row's other cells and derives every column from the IscsiObj in cell
                // 0: 0 the object, 1 Add, 2 Persistent, 3 agent address, 4 iSCSI address, and any
                // higher index the object again. An out-of-range row prints a stack trace and
                // yields null, and so does an empty row vector.
                public Object getValueAt(int row, int column) {
                    Vector rowVector = null;
                    try {
                        rowVector = (Vector) dataVector.elementAt(row);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if ((rowVector == null) || (rowVector.size() < 1)) {
                        return null;
                    }

                    IscsiObj obj = (IscsiObj) rowVector.elementAt(0);

                    switch (column) {
                        case 0:
                            return obj;
                        case 1:
                            return obj.bAddPortal;
                        case 2:
                            return obj.bPersistent;
                        case 3:
                            return obj.agentIp;
                        case 4:
                            return obj.ip;
                        default:
                            return obj;
                    }
                }

                // Checkbox edits in column 1 or 2 are written into the row's IscsiObj, where
                // getValueAt and getIscsiObjects read them. The superclass call then stores the
                // value in the cell and fires the update event that redraws it. For these two
                // columns the value must be a Boolean.
                public void setValueAt(Object value, int row, int column) {
                    if (column == 1) {
                        IscsiObj obj = (IscsiObj) getValueAt(row, 0);
                        obj.bAddPortal = (Boolean) value;
                    } else if (column == 2) {
                        IscsiObj obj = (IscsiObj) getValueAt(row, 0);
                        obj.bPersistent = (Boolean) value;
                    }
                    super.setValueAt(value, row, column);
                }
            };
            // Null data gives an empty model carrying the five headers from getColIqn.
            tableModelIqn.setDataVector(null, getColIqn());
        }
        return tableModelIqn;

    }

    /**
     * Header order matches the column switch in getValueAt; the first header is blank because that
     * column is hidden.
     */
    private Vector getColIqn() {
        if (colIqn == null) {
            colIqn = new Vector();
            colIqn.add(" ");
            colIqn.add("Add");
            colIqn.add("Persistent");
            colIqn.add("Agent");
            colIqn.add("iSCSI IP");
        }
        return colIqn;
    }

    public void initValues(HashMap<String, ArrayList<Vector>> devIscsiSet) {
        // Clears rows from any earlier call, so repeated calls replace the list instead of
        // appending to it.
        getDefaultTableModelDevIqn().setRowCount(0);
        // Rows follow the map's iteration order with each agent's addresses kept together; the map
        // key becomes the agent address of every row built from its list.
        Iterator<String> it = devIscsiSet.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Logs each agent and its addresses to standard output as rows are built.
            System.out.println("Agent " + key + ":");

            ArrayList<Vector> ipSet = devIscsiSet.get(key);
            for (int i = 0; i < ipSet.size(); i++) {
                // Only element 1 of each vector is used, cast to String as the iSCSI address; a
                // vector with fewer than two elements throws here.
                Vector data = ipSet.get(i);
                String ip = (String) data.get(1);

                System.out.println("  iSCSI IP " + ip);
                // The row holds just the object, whose Add and Persistent flags start true from
                // IscsiObj's defaults whatever the two all-boxes currently show; the model derives
                // the other columns from it.
                getDefaultTableModelDevIqn().addRow(new Object[] { new IscsiObj(key,ip)});
            }
        }
    }

    /**
     * This method initializes jCheckBoxSelect
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxSelect() {
        if (jCheckBoxSelect == null) {
            jCheckBoxSelect = new JCheckBox();
            jCheckBoxSelect.setText("Add all");
            jCheckBoxSelect.setSelected(true);
            // Fires on each select and deselect and sets every row's Add flag to the box's new
            // state. For example, unticking it clears Add on all rows, and Next then refuses until
            // a row is ticked again. The flags change on the objects directly, bypassing the
            // model, so no table event fires and the explicit repaint is what redraws the
            // checkboxes.
            jCheckBoxSelect.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    for (int i = 0; i < getJTableIqn().getRowCount(); i++) {
                        try {
                            IscsiObj obj = (IscsiObj) getDefaultTableModelDevIqn()
                                    .getValueAt(i, 0);
                            obj.bAddPortal = jCheckBoxSelect.isSelected();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    getJTableIqn().repaint();
                }
            });
        }
        return jCheckBoxSelect;
    }

    /**
     * This method initializes jCheckBoxPersistent
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxPersistent() {
        if (jCheckBoxPersistent == null) {
            jCheckBoxPersistent = new JCheckBox();
            jCheckBoxPersistent.setText("Persistent all");
            jCheckBoxPersistent.setSelected(true);
            // Same pattern for the Persistent flag. Since this box is hidden when the panel is
            // built and column 2 is hidden too, the Persistent flags cannot be changed through
            // this dialog.
            jCheckBoxPersistent.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    for (int i = 0; i < getJTableIqn().getRowCount(); i++) {
                        try {
                            IscsiObj obj = (IscsiObj) getDefaultTableModelDevIqn()
                                    .getValueAt(i, 0);
                            obj.bPersistent = jCheckBoxPersistent
                                    .isSelected();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    getJTableIqn().repaint();
                }
            });
        }
        return jCheckBoxPersistent;
    }

    /**
     * This method initializes jPanel2
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
        if (jPanel2 == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            // gridx and gridy of -1 equal GridBagConstraints.RELATIVE, so the two boxes sit left
            // to right in one row, with 10 pixels after Add all.
            gridBagConstraints3.gridx = -1;
            gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints3.anchor = GridBagConstraints.EAST;
            gridBagConstraints3.gridy = -1;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.anchor = GridBagConstraints.EAST;
            gridBagConstraints1.gridx = -1;
            gridBagConstraints1.gridy = -1;
            gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
            jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            jPanel2.add(getJCheckBoxSelect(), gridBagConstraints1);
            jPanel2.add(getJCheckBoxPersistent(), gridBagConstraints3);
            // Hidden at build time, so its listener cannot be reached through the user interface.
            getJCheckBoxPersistent().setVisible(false);
        }
        return jPanel2;
    }

}
