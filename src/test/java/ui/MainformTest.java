/*
 * Drives the Swing window Mainform as a user would, pressing its buttons and answering its
 * dialogs. It reads the form's private fields by reflection to reach components and check their
 * state. Reads and changes go through the event dispatch thread with invokeAndWait. Presses that
 * open a modal file chooser go through invokeLater, so the test thread stays free to find and
 * answer the dialog. The settings file dd3d-settings.ini in the working directory is deleted
 * before and after each test, so no test starts from another's settings.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dd3d.rebuilt.MadeUpProtein;

/** Drives the window through its own components; needs a display (xvfb-run). */
class MainformTest {

    @TempDir
    Path dir;

    /**
     * Set only by show, so closeWindow disposes a window only when one was made.
     */
    private Mainform form;

    @BeforeEach
    void noSettings() throws Exception {
        Files.deleteIfExists(Path.of("dd3d-settings.ini"));
    }

    @AfterEach
    void closeWindow() throws Exception {
        Files.deleteIfExists(Path.of("dd3d-settings.ini"));
        if (form != null) {
            SwingUtilities.invokeAndWait(form::dispose);
        }
    }

    private void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            form = new Mainform();
            form.setVisible(true);
        });
        // Polls until the form's field fc has been assigned.
        waitFor(() -> component("fc") != null);
    }

    @SuppressWarnings("unchecked")
    private <T> T component(String name) throws Exception {
        // getDeclaredField sees Mainform's own fields, private ones included, and setAccessible
        // lets the test read them. The unchecked cast fails with ClassCastException only where the
        // caller assigns the value to the wrong type.
        Field field = Mainform.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(form);
    }

    private <T> T onEdt(Callable<T> read) throws Exception {
        // The AtomicReference carries the value from the event thread back to the test thread;
        // checked exceptions are wrapped because the Runnable cannot throw them.
        AtomicReference<T> value = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                value.set(read.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return value.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Depth-first search through nested containers, returning the first match in component order,
     * or null when none matches.
     */
    private static <T extends Component> T find(Class<T> type, Container in) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find(type, (Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog window that holds a component of this type. */
    private static <T extends Component> T dialogWith(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            SwingUtilities.invokeAndWait(() -> {
                // Each showing dialog overwrites found, so the last one in getWindows order
                // decides, and a dialog without the type sets it back to null.
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof javax.swing.JDialog) {
                        found.set(find(type, (Container) w));
                    }
                }
            });
            return found.get() != null;
        });
        return found.get();
    }

    /** Presses a file button and chooses the file in the window's chooser. */
    private void choose(String button, File file) throws Exception {
        JButton pressed = component(button);
        // invokeLater because the click opens a modal chooser, and invokeAndWait would block here
        // until the chooser closed.
        SwingUtilities.invokeLater(pressed::doClick);
        JFileChooser chooser = dialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // Setting the file and then approving acts like picking it and pressing the approve
            // button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private void press(String button) throws Exception {
        JButton pressed = component(button);
        SwingUtilities.invokeAndWait(pressed::doClick);
    }

    private String text(String field) throws Exception {
        JTextField f = component(field);
        return onEdt(f::getText);
    }

    @Test
    void runShowsTheReportAndOpensTheResultsInTheViewer() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path start = protein.write(dir.resolve("open.pdb"), false);
        Path end = protein.write(dir.resolve("closed.pdb"), true);
        Path record = dir.resolve("viewer-arguments.txt");
        // A shell script that appends its arguments as one line to viewer-arguments.txt, so each
        // launch by the form leaves a line to count.
        Path viewer = Files.writeString(dir.resolve("viewer"), "#!/bin/sh\necho \"$@\" >> " + record + "\n");
        assertTrue(viewer.toFile().setExecutable(true));
        // The settings file is written before show, so the form starts with the script as its
        // viewer path, as the check on pymolDir confirms.
        Files.writeString(Path.of("dd3d-settings.ini"), "other=1\npymoldir=" + viewer + "\n");
        show();
        assertEquals(viewer.toString(), text("pymolDir"));

        choose("firstStructureButton", start.toFile());
        choose("secondStructureButton", end.toFile());
        JTextField prefix = component("output");
        SwingUtilities.invokeAndWait(() -> prefix.setText("window"));
        // invokeAndWait returns only after the click handler returns, and the checks that follow
        // read the results straight away.
        press("runSingle");

        JTabbedPane tabs = component("jTabbedPane1");
        assertEquals("Output", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
        JTextArea report = component("reportArea");
        assertTrue(onEdt(report::getText).contains("Number of dynamic domains: 2"));
        JLabel location = component("fileLocationLabel");
        // Outputs use the prefix "window" and land in the working directory.
        assertEquals(new File("window-report.txt").getAbsolutePath(), onEdt(location::getText));
        for (String output : List.of("window-start.pdb", "window-end.pdb", "window-vectors.pdb",
                "window-unitvectors.pdb", "window-axes.pdb", "window-session.pml", "windowarrow_blue-red.pdb")) {
            assertTrue(Files.exists(Path.of(output)), output);
        }
        String session = Files.readString(Path.of("window-session.pml"));
        assertTrue(session.contains("load window-start.pdb") && session.contains("load window-end.pdb")
                && session.contains("load windowarrow_blue-red.pdb"));

        List<String> opens = List.of("openPymol", "openStart", "openEnd");
        for (int i = 0; i < opens.size(); i++) {
            AbstractButton button = component(opens.get(i));
            assertTrue(onEdt(button::isEnabled), opens.get(i));
            press(opens.get(i));
            // A final copy of i + 1 for the lambda: the record must reach that many lines, one
            // more launch per press.
            int launched = i + 1;
            waitFor(() -> Files.exists(record) && Files.readAllLines(record).size() == launched);
        }
        // Each button passes one file to the viewer: the session, then the start, then the end
        // structure.
        assertEquals(List.of("window-session.pml", "window-start.pdb", "window-end.pdb"), Files.readAllLines(record));
    }

    @Test
    void runWithoutBothStructuresDoesNothing() throws Exception {
        show();
        // Only the first structure is chosen before the run is pressed.
        choose("firstStructureButton", protein("open.pdb").toFile());
        press("runSingle");

        JTabbedPane tabs = component("jTabbedPane1");
        // The tab count stays at 1, so no Output tab was added.
        assertEquals(1, (int) onEdt(tabs::getTabCount));
    }

    private Path protein(String name) throws Exception {
        return new MadeUpProtein().write(dir.resolve(name), false);
    }

    @Test
    void unexpectedExtensionAnsweredNoKeepsTheField() throws Exception {
        show();
        Path start = protein("open.pdb");
        choose("firstStructureButton", start.toFile());

        // open.txt is never created, yet choosing it still makes the form ask about its extension.
        choose("firstStructureButton", dir.resolve("open.txt").toFile());
        JOptionPane question = dialogWith(JOptionPane.class);
        assertTrue(onEdt(() -> question.getMessage().toString()).contains("unexpected file extension (txt)"));
        // Setting the option pane's value answers it and closes its dialog.
        SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.NO_OPTION));
        waitFor(() -> onEdt(() -> !question.isShowing()));

        // Answering no leaves the earlier .pdb path in the field.
        assertEquals(start.toString(), text("firstStructure"));
    }

    @Test
    void failedRunShowsTheMessageWithTheViewerButtonsOff() throws Exception {
        show();
        // Has the .pdb extension but holds plain text, so it passes the extension check and fails
        // later.
        Path notAStructure = Files.writeString(dir.resolve("notes.pdb"), "these are notes\n");
        choose("firstStructureButton", notAStructure.toFile());
        choose("secondStructureButton", protein("closed.pdb").toFile());
        press("runSingle");

        JTabbedPane tabs = component("jTabbedPane1");
        assertEquals("Output", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
        JTextArea report = component("reportArea");
        assertTrue(onEdt(report::getText).contains("could not be aligned"));
        // After a failure, the three viewer buttons must remain disabled.
        for (String open : List.of("openPymol", "openStart", "openEnd")) {
            AbstractButton button = component(open);
            assertFalse(onEdt(button::isEnabled), open);
        }
    }
}
