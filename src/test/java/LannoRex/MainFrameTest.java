/*
 * Runs the discovery flow end to end: the class starts two agent processes on loopback addresses,
 * then each test builds a new MainFrame, runs autoDiscovery on the event thread and works its
 * dialogs by finding fields and buttons in the component tree. autoDiscovery holds the event
 * thread until the flow ends, so the tests poll through waitUntil and queue clicks with
 * invokeLater rather than block. flowDone tells a test that the flow has returned. The last test
 * checks isIpFormat alone, with no window.
 */
package LannoRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import LannoRex.dialog.IscsiObj;

/**
 * Drives the auto-discovery flow through MainFrame, with two stand-in agents from stubs/ on
 * loopback addresses. Needs a display (the README runs the tests under xvfb-run).
 */
public class MainFrameTest {
    /**
     * Static because the class-level start and stop methods are static; it keeps every started
     * process so that stopAgents can end them all.
     */
    private static final List<Process> agents = new ArrayList<Process>();

    private MainFrame frame;

    /**
     * Set on the event thread once autoDiscovery returns; JUnit makes a new instance for each
     * test, so it starts false every time.
     */
    private volatile boolean flowDone;

    @BeforeClass
    public static void startAgents() throws Exception {
        startAgent("127.0.0.2", "iscsi0 127.0.0.2 3260", "iscsi1 127.0.0.12 3260");
        startAgent("127.0.0.3", "iscsi0 127.0.0.3 3260");
    }

    @AfterClass
    public static void stopAgents() {
        for (Process agent : agents)
            agent.destroy();
    }

    @After
    public void closeFrame() throws Exception {
        // frame stays null in ipFormatRules, which builds no window.
        if (frame != null)
            SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void startAgent(String address, String... rows) throws Exception {
        // Launches the agent source with the java binary of the running JVM; the path is relative
        // to the working directory, and each row is a separate argument after the bind address.
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "stubs/StorageAgent.java", address));
        command.addAll(Arrays.asList(rows));
        // With errors merged into output, a launch or bind failure becomes the first line read
        // below and shows up in the assertion message.
        Process agent = new ProcessBuilder(command).redirectErrorStream(true).start();
        agents.add(agent);
        // Blocks until the agent prints its first line, which it does only after binding its
        // socket, so no discovery is sent before the port is bound; a process that exits gives
        // null and fails the check.
        String line = new BufferedReader(new InputStreamReader(agent.getInputStream())).readLine();
        assertTrue("agent " + address + ": " + line, line != null && line.startsWith("agent"));
    }

    /** Creates the main window and runs its flow on the event thread, as main does. */
    private void startFlow() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
        // invokeLater, not invokeAndWait, because autoDiscovery does not return until the whole
        // flow ends and would block the test thread.
        SwingUtilities.invokeLater(() -> {
            frame.autoDiscovery();
            flowDone = true;
        });
        waitUntil(() -> frame.getBrdCastDialog().isShowing());
    }

    /** Polls the condition on the event thread, which builds the dialogs lazily. */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // An array because the lambda can only capture effectively final locals; the event thread
        // writes it and invokeAndWait returns only after that write.
        final boolean[] met = new boolean[1];
        // The sleep is the loop update, so the first check runs at once; the deadline is 20
        // seconds at 50 ms per poll.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Depth-first in component order, so get(0) is the first match in that order; every Swing
     * component is a Container, so matches are searched as well.
     */
    private static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(findAll((Container) c, type));
        }
        return found;
    }

    /** Clicks later on the event thread, since a click may open a modal message. */
    private static void click(Container container, String text) {
        // Clicks every button whose text matches, not just the first.
        for (final AbstractButton button : findAll(container, AbstractButton.class))
            if (text.equals(button.getText()))
                SwingUtilities.invokeLater(() -> button.doClick());
    }

    private void typeRangeAndClickNext(String from, String to) throws Exception {
        // The first field found is taken as the from address and the second as the to address.
        final List<JTextField> fields = findAll(frame.getBrdCastDialog(), JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(from);
            fields.get(1).setText(to);
        });
        click(frame.getBrdCastDialog(), "Next>");
    }

    /** Waits for the showing message dialog of that title, closes it and returns its message. */
    private static Object closeMessage(String title) throws Exception {
        final List<JOptionPane> panes = new ArrayList<JOptionPane>();
        waitUntil(() -> {
            // Only showing dialogs count, since getWindows also returns hidden ones; the condition
            // returns as soon as panes is filled, so earlier polls add nothing.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    panes.addAll(findAll(w, JOptionPane.class));
            return !panes.isEmpty();
        });
        // Setting the value closes the dialog that JOptionPane built, which lets the queued click
        // that opened it return.
        SwingUtilities.invokeAndWait(() -> panes.get(0).setValue(JOptionPane.OK_OPTION));
        return panes.get(0).getMessage();
    }

    /**
     * Sorted because the agents arrive in HashMap order; the third field is the add flag.
     */
    private List<String> portalRows() {
        List<String> rows = new ArrayList<String>();
        for (IscsiObj obj : frame.getDevListDialog().getIscsiObjects())
            rows.add(obj.agentIp + " " + obj.ip + " " + obj.bAddPortal);
        Collections.sort(rows);
        return rows;
    }

    private List<String> mainTableRows() {
        JTable table = frame.getJTablePortal();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getRowCount(); i++)
            rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1) + " " + table.getValueAt(i, 2));
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void rangeToPortalListToMainWindowTable() throws Exception {
        startFlow();
        typeRangeAndClickNext("127.0.0.1", "127.0.0.5");
        waitUntil(() -> frame.getDevListDialog().isShowing());

        // Five addresses give count 5, so each step is (i+1)*100/5 - i*100/5 = 20 and the five
        // steps sum to 100, with the label left at the last address.
        assertEquals(100, findAll(frame.getProgressMessage(), JProgressBar.class).get(0).getValue());
        assertEquals("Searching 127.0.0.5", findAll(frame.getProgressMessage(), JLabel.class).get(0).getText());
        assertEquals(Arrays.asList("127.0.0.2 127.0.0.12 true", "127.0.0.2 127.0.0.2 true",
                "127.0.0.3 127.0.0.3 true"), portalRows());

        click(frame.getDevListDialog(), "Next>");
        waitUntil(() -> flowDone);
        assertEquals(Arrays.asList("127.0.0.2 127.0.0.12 true", "127.0.0.2 127.0.0.2 true",
                "127.0.0.3 127.0.0.3 true"), mainTableRows());
    }

    @Test
    public void addBoxAndNextWorkAfterTheColumnsWereDragged() throws Exception {
        startFlow();
        typeRangeAndClickNext("127.0.0.2", "127.0.0.2");
        waitUntil(() -> frame.getDevListDialog().isShowing());
        final JTable table = findAll(frame.getDevListDialog(), JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // moveColumn changes only the view order, so the edit at view column 4 must still
            // reach the add flag of the right row.
            table.moveColumn(3, 0); // Agent to the leftmost place
            table.moveColumn(2, 4); // Add to the rightmost place
            assertTrue(table.isCellEditable(0, 4));
            table.setValueAt(false, 0, 4); // unticks the row of 127.0.0.2
        });
        click(frame.getDevListDialog(), "Next>");
        waitUntil(() -> flowDone);
        assertEquals(Arrays.asList("127.0.0.2 127.0.0.12 true"), mainTableRows());
    }

    @Test
    public void emptyOrMalformedAddressKeepsRangeOpenAndCloseEndsTheFlow() throws Exception {
        startFlow();
        // An empty address and a three-part one each bring up the error, which has to be closed
        // before the next try.
        for (String from : new String[] { "", "1.2.3" }) {
            typeRangeAndClickNext(from, "127.0.0.5");
            assertEquals("IP format is illegal, please check", closeMessage("Error"));
            assertTrue(frame.getBrdCastDialog().isShowing());
        }
        click(frame.getBrdCastDialog(), "Close");
        waitUntil(() -> flowDone);
        assertFalse(frame.getBrdCastDialog().isShowing());
    }

    @Test
    public void nextWithNoRowChosenKeepsPortalListOpenBackReturnsAndCancelEnds() throws Exception {
        startFlow();
        typeRangeAndClickNext("127.0.0.2", "127.0.0.2");
        waitUntil(() -> frame.getDevListDialog().isShowing());

        // Every row starts with its add flag set, and Add all here clears them all, as the wait
        // checks.
        click(frame.getDevListDialog(), "Add all");
        waitUntil(() -> portalRows().equals(Arrays.asList("127.0.0.2 127.0.0.12 false", "127.0.0.2 127.0.0.2 false")));
        click(frame.getDevListDialog(), "Next>");
        assertEquals("Please select one first!", closeMessage("Information"));
        assertTrue(frame.getDevListDialog().isShowing());

        // Back shows the range dialog again with the typed address kept, so Next repeats the
        // discovery for the same range.
        click(frame.getDevListDialog(), "<Back");
        waitUntil(() -> frame.getBrdCastDialog().isShowing());
        assertEquals("127.0.0.2", frame.getBrdCastDialog().getFromIp());
        click(frame.getBrdCastDialog(), "Next>");
        waitUntil(() -> frame.getDevListDialog().isShowing());
        click(frame.getDevListDialog(), "Cancel");
        waitUntil(() -> flowDone);
        assertEquals(0, frame.getJTablePortal().getRowCount());
    }

    @Test
    public void ipFormatRules() {
        for (String ip : new String[] { "0.0.0.0", "127.0.0.1", "255.255.255.255", "10.200.9.99" })
            assertTrue(ip, MainFrame.isIpFormat(ip));
        for (String ip : new String[] { "", "1.2.3", "1.2.3.256", " 1.2.3.4", "1.2.3.4 ", "1.2.3.4.5",
                "1..2.3", "a.b.c.d", "01.2.3.4", "1.2.3.-4" })
            assertFalse(ip, MainFrame.isIpFormat(ip));
    }
}
