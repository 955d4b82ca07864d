package app.ui.dialogs;

import static app.ui.dialogs.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PasswordConfirmDialogTest {

    private PasswordConfirmDialog dialog;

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
        click(find(dialog, JButton.class, 0));
        assertEquals("s3cret", result.get());

        result = open("other");
        pressEnter(find(dialog, JPasswordField.class, 0));
        assertEquals("other", result.get());
    }

    @Test
    void cancelGivesEmptyText() throws Exception {
        CompletableFuture<String> result = open("s3cret");
        click(find(dialog, JButton.class, 1));
        assertEquals("", result.get());
        assertEquals(false, onEdt(dialog::isDisplayable));
    }
}
