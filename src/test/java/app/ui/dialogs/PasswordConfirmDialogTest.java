/*
 * Checks what PasswordConfirmDialog.showDialog returns: the typed text after OK or Enter, and an
 * empty string after Cancel or closing the window. showDialog starts with invokeLater and its
 * result goes into a future. The test thread stays free while the modal dialog runs on the event
 * thread.
 */
package app.ui.dialogs;

import static app.ui.dialogs.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PasswordConfirmDialogTest {

    private PasswordConfirmDialog dialog;

    /**
     * Each call builds a new dialog and replaces the field. It waits until the dialog shows
     * because find only collects showing components.
     */
    private CompletableFuture<String> open(String typed) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<String>();
        dialog = onEdt(() -> new PasswordConfirmDialog(null));
        SwingUtilities.invokeLater(() -> result.complete(dialog.showDialog()));
        waitFor(dialog::isShowing);
        JPasswordField password = find(dialog, JPasswordField.class, 0);
        act(() -> password.setText(typed));
        return result;
    }

    @Test
    void okAndEnterGiveTheTypedPassword() throws Exception {
        CompletableFuture<String> result = open("s3cret");
        // Button 0 is OK and button 1 is Cancel; a result still missing after 20 seconds fails the
        // test.
        SwingUtilities.invokeLater(find(dialog, JButton.class, 0)::doClick);
        assertEquals("s3cret", result.get(20, TimeUnit.SECONDS));

        result = open("other");
        pressEnter(find(dialog, JPasswordField.class, 0));
        assertEquals("other", result.get(20, TimeUnit.SECONDS));
    }

    @Test
    void cancelAndClosingGiveEmptyText() throws Exception {
        CompletableFuture<String> result = open("s3cret");
        SwingUtilities.invokeLater(find(dialog, JButton.class, 1)::doClick);
        assertEquals("", result.get(20, TimeUnit.SECONDS));
        // Cancel also disposes the window.
        assertEquals(false, onEdt(dialog::isDisplayable));

        result = open("s3cret");
        act(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals("", result.get(20, TimeUnit.SECONDS));
    }
}
