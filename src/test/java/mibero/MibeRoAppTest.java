/*
 * Launches the real application through main and polls Window.getWindows until the main frame
 * shows. It then drives the window. First it picks an empty temporary folder in the directory
 * chooser and waits for the search to end. Next it opens and closes the About box. Finally it
 * triggers File > Exit, where an exit listener vetoes the exit. The helpers locate components:
 * find by type and button or label text, waitFor by type and component name across the showing
 * windows. click queues button clicks on the event thread.
 */
package mibero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as its users do (needs a display, e.g. xvfb-run) and uses its window.
 */
public class MibeRoAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private boolean exitAsked = false;
    /**
     * Volatile because the document listener writes it on whichever thread edits the text, while
     * the test thread reads it.
     */
    private volatile boolean textChangedOffEventThread = false;

    @Test
    public void startsSearchesShowsAboutBoxAndExits() throws Exception {
        MibeRoApp.main(new String[0]);
        JFrame frame = null;
        // Polls up to 100 times at 100 ms, about ten seconds, because main returns before the
        // frame is shown.
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isShowing()) {
                    frame = (JFrame) w;
                }
            }
        }
        assertNotNull("main window shown", frame);
        final AbstractButton button = find(frame, AbstractButton.class, "Select picture directory...");
        assertNotNull(find(frame, JMenu.class, "File"));

        // search an empty folder through the chooser; the window is only changed on the event thread
        JTextArea text = find(frame, JTextArea.class, null);
        // Flags any insert or remove made off the event dispatch thread. The assertFalse further
        // down checks that the search output is posted only through the event thread.
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChangedOffEventThread |= !SwingUtilities.isEventDispatchThread();
            }

            public void removeUpdate(DocumentEvent e) {
                textChangedOffEventThread |= !SwingUtilities.isEventDispatchThread();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // click returns at once, and waitFor then polls until the modal chooser is showing.
        click(button);
        final JFileChooser chooser = waitFor(JFileChooser.class, null);
        // on the event thread, as the chooser's own text field is changed
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(tmp.getRoot());
                chooser.approveSelection();
            }
        });
        // The button is expected to be disabled while the search runs. The test waits up to five
        // seconds for it to be enabled again, which marks the end of the search.
        for (int i = 0; i < 50 && !button.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // For an empty folder the text must end with the found count of zero followed by the
        // no-pictures message.
        assertTrue(text.getText(), text.getText().endsWith("Files found: 0\nNo pictures found. Please try an other directory.\n"));
        assertEquals("Select picture directory...", button.getText());
        assertFalse(textChangedOffEventThread);

        // Help -> About shows the version, Close closes it
        click(frame.getJMenuBar().getMenu(1).getItem(0));
        // The dialog is matched by its component name, not by its title.
        JDialog about = waitFor(JDialog.class, "aboutBox");
        assertNotNull("version shown", find(about, JLabel.class, "0.1 beta"));
        click(find(about, AbstractButton.class, "Close"));
        // The sleep gives the queued click time to run on the event thread before the check.
        Thread.sleep(500);
        assertFalse(about.isShowing());

        // File -> Exit asks the application to exit; the listener vetoes it to keep the test JVM
        Application.getInstance(MibeRoApp.class).addExitListener(new Application.ExitListener() {
            public boolean canExit(EventObject event) {
                exitAsked = true;
                return false;
            }

            public void willExit(EventObject event) {
            }
        });
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        Thread.sleep(500);
        assertTrue(exitAsked);
    }

    /**
     * doClick is queued with invokeLater rather than called directly. A click that opens a modal
     * dialog would otherwise block the test thread, and queuing also keeps the click on the event
     * thread.
     */
    private static void click(final AbstractButton button) {
        // later, since a modal dialog blocks the caller
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Checks every showing window every 100 ms for about ten seconds. name is compared with
     * Component.getName, and null accepts any. If nothing is found, it throws an AssertionError
     * naming the type.
     */
    private static <T extends Component> T waitFor(Class<T> type, String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Text is passed as null, so only the type, and then the name, decide the match
                // here.
                T found = w.isShowing() ? find(w, type, null) : null;
                if (found != null && (name == null || name.equals(found.getName()))) {
                    return found;
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The first component of that type, and with that text where one is given. */
    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        // Depth-first: the component itself is tested before its children. A text is compared only
        // for buttons and labels, so any other type never matches when a text is given.
        if (type.isInstance(c) && (text == null
                || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                || (c instanceof JLabel && text.equals(((JLabel) c).getText())))) {
            return type.cast(c);
        }
        // A JMenu's items are not among its own children, so getMenuComponents is used. Anything
        // that is not a Container has no children to search.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
