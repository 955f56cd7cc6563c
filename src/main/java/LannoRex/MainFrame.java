package LannoRex;

import LannoRex.dialog.BrdCastDialog;
import LannoRex.dialog.DevListDialog;
import LannoRex.dialog.IscsiObj;
import LannoRex.utl.ProgressMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The main window and start of the program. It runs the auto-discovery flow through its dialogs
 * and lists the iSCSI portals that the flow added.
 */
public class MainFrame extends JFrame {
    public static Color buttonColor = new Color(238, 238, 238);

    public static Color progressMessageColor = Color.white;

    /**
     * The UDP port at which a storage agent answers discovery with one line per iSCSI port.
     */
    public static final int AGENT_PORT = 5188;

    private BrdCastDialog brdCastDialog = null;

    private DevListDialog devListDialog = null;

    private ProgressMessage progressMessage = null;

    private JScrollPane jScrollPane = null;

    private JTable jTablePortal = null;

    private DefaultTableModel tableModelPortal = null;

    public MainFrame() {
        super("iSCSI Portals");
        initialize();
    }

    /**
     * This method initializes this
     * @return void
     */
    private void initialize() {
        // setLocationRelativeTo(null) centres by the current size, so it has to come after
        // setSize.
        this.setSize(new Dimension(500, 300));
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setContentPane(getJScrollPane());
        this.setLocationRelativeTo(null);
    }

    /**
     * True only for a dotted IPv4 address of four decimal parts from 0 to 255.
     */
    public static boolean isIpFormat(String ip) {
        // One part from 0 to 255 with no leading zero; only a lone 0 may start with 0, so "01"
        // fails.
        String part = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
        // matches needs the whole string to fit, so a leading or trailing space or a fifth part
        // fails.
        return ip.matches(part + "(\\." + part + "){3}");
    }

    /**
     * This method initializes jScrollPane
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getJTablePortal());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jTablePortal, the table of the portals the flow added
     * @return javax.swing.JTable
     */
    JTable getJTablePortal() {
        if (jTablePortal == null) {
            // The model exists only once this runs; initialize reaches it through getJScrollPane,
            // so autoDiscovery can add rows to tableModelPortal.
            tableModelPortal = new DefaultTableModel(new Object[] { "Agent",
                    "iSCSI IP", "Persistent" }, 0);
            jTablePortal = new JTable(tableModelPortal);
        }
        return jTablePortal;
    }

    BrdCastDialog getBrdCastDialog() {
        if (brdCastDialog == null) {
            brdCastDialog = new BrdCastDialog(this);
        }
        return brdCastDialog;
    }

    DevListDialog getDevListDialog() {
        if (devListDialog == null) {
            devListDialog = new DevListDialog(this);
        }
        return devListDialog;
    }

    ProgressMessage getProgressMessage() {
        if (progressMessage == null) {
            progressMessage = new ProgressMessage(this);
        }
        return progressMessage;
    }

    /**
     * Runs on the event thread: range, discovery, portal list, then the chosen portals go into
     * the table. Back returns to the range; Close, Cancel or closing a dialog ends the flow. The
     * dialogs never reset their flags, so isClosed is read first.
     */
    public void autoDiscovery() {
        while (true) {
            getBrdCastDialog().setVisible(true);
            if (getBrdCastDialog().isClosed())
                return;
            // discover returns only after its modal progress dialog has closed, so the dialog gets
            // the full result.
            getDevListDialog().initValues(discover(getBrdCastDialog().getFromIp(),
                    getBrdCastDialog().getToIp()));
            getDevListDialog().setVisible(true);
            if (getDevListDialog().isClosed())
                return;
            if (getDevListDialog().isForward()) {
                for (IscsiObj obj : getDevListDialog().getIscsiObjects()) {
                    if (obj.bAddPortal)
                        tableModelPortal.addRow(new Object[] { obj.agentIp, obj.ip,
                                obj.bPersistent });
                }
                return;
            }
        }
    }

    /**
     * Asks every address from fromIp to toIp for its agent in a worker thread while the modal
     * progress dialog shows the search. Returns the lines of the agents that answered, keyed by
     * agent address, each line as a Vector of its fields.
     */
    HashMap<String, ArrayList<Vector>> discover(final String fromIp, final String toIp) {
        final HashMap<String, ArrayList<Vector>> found = new HashMap<String, ArrayList<Vector>>();
        // A step of 0 resets the progress dialog, so each search starts from an empty bar.
        getProgressMessage().initValue("Searching " + fromIp, 0);
        new Thread() {
            public void run() {
                try {
                    searchAgents(fromIp, toIp, found);
                } finally {
                    // The hide goes through the event queue, so it runs inside the modal loop. If
                    // the worker ends before setVisible(true) is reached, the dialog still opens
                    // and then closes.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getProgressMessage().setVisible(false);
                        }
                    });
                }
            }
        }.start();
        // This blocks the event thread until the worker has queued the hide, so found is complete
        // when it is returned.
        getProgressMessage().setVisible(true);
        return found;
    }

    /**
     * Sends one datagram to each address in numeric order, then gathers the replies until the
     * socket has been quiet for a second.
     */
    private void searchAgents(String fromIp, String toIp, HashMap<String, ArrayList<Vector>> found) {
        long from = toNumber(fromIp);
        long count = toNumber(toIp) - from + 1;
        byte[] request = "discover".getBytes();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            for (long i = 0; i < count; i++) {
                long ip = from + i;
                final InetAddress address = InetAddress.getByAddress(new byte[] {
                        (byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip });
                // The progress dialog adds each step and takes 0 as a reset, so an address
                // whose step rounds to 0 leaves the dialog as it is.
                final int step = (int) ((i + 1) * 100 / count - i * 100 / count);
                if (step > 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getProgressMessage().initValue(
                                    "Searching " + address.getHostAddress(), step);
                        }
                    });
                }
                try {
                    // A send that fails is printed and the search goes on with the next address.
                    socket.send(new DatagramPacket(request, request.length, address, AGENT_PORT));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The timeout is set after the last send and applies to each receive, so every reply
            // starts a new second of waiting.
            socket.setSoTimeout(1000);
            // No UDP datagram is longer than 65535 bytes, so no reply is cut. The buffer is reused
            // for each packet.
            byte[] buffer = new byte[65535];
            while (true) {
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                // The key is the address the reply came from, not any field of its lines.
                String agent = reply.getAddress().getHostAddress();
                // The bytes are decoded with the platform's default charset.
                String text = new String(reply.getData(), 0, reply.getLength());
                for (String line : text.split("\n")) {
                    if (line.trim().length() == 0)
                        continue;
                    if (!found.containsKey(agent))
                        found.put(agent, new ArrayList<Vector>());
                    // Runs of spaces separate the fields, and a line made only of spaces is
                    // skipped above.
                    found.get(agent).add(new Vector<String>(Arrays.asList(line.trim().split(" +"))));
                }
            }
        } catch (SocketTimeoutException e) {
            // Quiet for a second: every agent that answers has answered.
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null)
                socket.close();
        }
    }

    private static long toNumber(String ip) {
        long number = 0;
        for (String part : ip.split("\\."))
            number = number * 256 + Integer.parseInt(part);
        return number;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainFrame frame = new MainFrame();
                frame.setVisible(true);
                // The flow runs on the event thread and blocks in modal dialogs until it ends.
                frame.autoDiscovery();
            }
        });
    }
}
