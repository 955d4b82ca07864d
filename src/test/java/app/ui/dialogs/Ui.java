/*
 * Lookups and changes run on the event thread through invokeAndWait. Clicks and key presses are
 * posted to the system event queue, so anything they open, modal boxes included, runs without
 * blocking the test thread. Posted events and invokeAndWait tasks share that queue, so a lookup
 * made after a post runs after the event. waitFor polls a condition on the event thread every 50
 * ms for up to 20 seconds.
 */
package app.ui.dialogs;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives Swing windows from a test thread as a user would: on the event thread, by events. */
class Ui {

    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                // invokeAndWait rethrows this as an InvocationTargetException to the caller.
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    static void act(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    static <T extends Component> T find(Container root, Class<T> type, int index) throws Exception {
        return onEdt(() -> {
            List<T> found = new ArrayList<T>();
            collect(root, type, found);
            // Index counts matches depth-first in container order. An index past the matches
            // throws through onEdt.
            return found.get(index);
        });
    }

    private static <T extends Component> void collect(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            // The class must match exactly, so subclasses such as JPasswordField for JTextField
            // are not counted. Hidden components are skipped.
            if (c.getClass() == type && c.isShowing()) {
                found.add(type.cast(c));
            }
            // Recursion also enters matched components, so nested matches are collected too.
            if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }

    /** Posts the click; what it opens, a modal box too, runs on after this returns. */
    static void click(Component c) {
        // A single click at (1, 1) with no modifiers, delivered to the component's mouse
        // listeners.
        post(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    static void pressEnter(Component c) {
        // Only the press is posted, which is enough for actions bound to pressing Enter.
        post(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    }

    private static void post(AWTEvent event) {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            // An exception thrown by the condition ends the wait at once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the shown error box, closes it and gives its message. */
    static String takeErrorBox() throws Exception {
        AtomicReference<JOptionPane> box = new AtomicReference<JOptionPane>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    List<JOptionPane> panes = new ArrayList<JOptionPane>();
                    collect(w, JOptionPane.class, panes);
                    if (!panes.isEmpty()) {
                        // The first pane in the first showing window wins.
                        box.set(panes.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        // Setting the pane's value closes the box that showMessageDialog opened, so that call
        // returns.
        act(() -> box.get().setValue(JOptionPane.OK_OPTION));
        return String.valueOf(box.get().getMessage());
    }
}
