/*
 * Starts one local API server on a free port for the whole class and sets the look and feel on the
 * event thread. Each test opens a LoginDialog whose host, endpoint and callbacks are set directly.
 * It fills and submits the dialog through Ui's helpers. It then checks the error box shown,
 * whether the window closed, what the success callback received and, through the shared server
 * object, which accounts exist. All windows are disposed after each test.
 */
package app.ui.dialogs;

import static app.ui.dialogs.Ui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.label.SwingLink;

import com.sun.net.httpserver.HttpServer;

import common.util.Credentionals;
import common.util.I18N;

import groovy.lang.Closure;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jws.WebService;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pushingpixels.substance.api.skin.SubstanceOfficeSilver2007LookAndFeel;

import standin.ApiServerStandIn;

/** Drives the real sign-in window against the stand-in API server, in the program's look. */
class LoginDialogTest {

    /**
     * One service object serves every test, and its accounts stay in memory for the whole class,
     * so each test signs up its own address to avoid depending on test order.
     */
    private static final ApiServerStandIn api = new ApiServerStandIn();
    private static HttpServer server;
    /**
     * The address is "localhost:" plus the port that binding to port 0 picked.
     */
    private static String host;

    /**
     * The dialog's success callback writes this list and the test thread reads it; a new list
     * comes with each test instance.
     */
    private final List<Object[]> signedIn = new CopyOnWriteArrayList<Object[]>();

    @BeforeAll
    static void startServer() throws Exception {
        server = ApiServerStandIn.start(0, api);
        host = "localhost:" + server.getAddress().getPort();
        // The look and feel is set on the event thread before any dialog is built, so every window
        // uses it.
        onEdt(() -> {
            UIManager.setLookAndFeel(new SubstanceOfficeSilver2007LookAndFeel());
            return null;
        });
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Sets the dialog's fields directly, so callers must run it on the event thread. The closure
     * records the argument array of each successful sign-in.
     */
    private LoginDialog create(String host, String endpoint) {
        LoginDialog dialog = new LoginDialog();
        dialog.host = host;
        dialog.endpoint = endpoint;
        dialog.onLoginSucceed = new Closure<Object>(dialog) {
            public Object doCall(Object... args) {
                return signedIn.add(args);
            }
        };
        return dialog;
    }

    private LoginDialog open(String host) throws Exception {
        return onEdt(() -> {
            // This path is the context ApiServerStandIn publishes the SOAP endpoint on.
            LoginDialog dialog = create(host, "/jax2/DesktopApp");
            dialog.setVisible(true);
            return dialog;
        });
    }

    @AfterEach
    void closeWindows() throws Exception {
        // A window left showing, such as an unanswered error box, would otherwise be the box that
        // takeErrorBox finds in a later test.
        act(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * find matches the exact class, so JTextField index 0 is the login field and never a password
     * field.
     */
    private void type(LoginDialog dialog, Class<? extends JTextField> type, int index, String text) throws Exception {
        JTextField field = find(dialog, type, index);
        act(() -> field.setText(text));
    }

    private void signIn(LoginDialog dialog, String user, String password) throws Exception {
        type(dialog, JTextField.class, 0, user);
        type(dialog, JPasswordField.class, 0, password);
        // Enter is posted rather than run directly, so a modal error box it opens does not block
        // the test thread.
        pressEnter(find(dialog, JPasswordField.class, 0));
    }

    private void signUp(LoginDialog dialog, String user, String password, String repeat) throws Exception {
        // The link switches the dialog to its sign-up form. The lookups below go through
        // invokeAndWait on the same event queue, so they run after the posted click.
        click(find(dialog, SwingLink.class, 0));
        type(dialog, JTextField.class, 0, user);
        type(dialog, JPasswordField.class, 0, password);
        type(dialog, JPasswordField.class, 1, repeat);
        JCheckBox terms = find(dialog, JCheckBox.class, 0);
        JButton signup = find(dialog, JButton.class, 0);
        // The sign-up button stays disabled until the terms box is ticked.
        assertFalse(onEdt(signup::isEnabled));
        act(() -> terms.setSelected(true));
        // doClick is queued with invokeLater because a modal box it may open would block
        // invokeAndWait.
        SwingUtilities.invokeLater(signup::doClick);
    }

    @Test
    void signUpThenSignIn() throws Exception {
        LoginDialog dialog = open(host);
        signUp(dialog, "ann@example.com", "pw1", "pw1");
        // A successful sign-up closes the dialog and reports the new user as the first callback
        // argument.
        waitFor(() -> !dialog.isDisplayable());
        assertEquals("ann@example.com", signedIn.get(0)[0]);

        LoginDialog again = open(host);
        type(again, JTextField.class, 0, "ann@example.com");
        type(again, JPasswordField.class, 0, "pw1");
        // On the sign-in form, button 0 is the sign-in button.
        SwingUtilities.invokeLater(find(again, JButton.class, 0)::doClick);
        waitFor(() -> !again.isDisplayable());
        // The callback gets the user, the password as typed without the version prefix, false, and
        // the host and endpoint the dialog was given.
        assertEquals(List.of("ann@example.com", "pw1", false, host, "/jax2/DesktopApp"), List.of(signedIn.get(1)));
    }

    @Test
    void wrongPasswordShowsTheServersMessage() throws Exception {
        // The account is made directly. The prefix is needed because signup rejects passwords
        // without it, and login compares the whole stored string, so the dialog must add the same
        // prefix.
        api.signup("bob@example.com", Credentionals.VERSION_STRING + "right");
        LoginDialog dialog = open(host);
        signIn(dialog, "bob@example.com", "wrong");
        // The server's login reply text is shown as it came.
        assertEquals("Wrong user name or password", takeErrorBox());
        assertTrue(onEdt(dialog::isDisplayable));
        assertTrue(signedIn.isEmpty());
    }

    @Test
    void signUpChecksMakeNoAccount() throws Exception {
        LoginDialog dialog = open(host);
        // The terms box is ticked and the passwords match, so only the address check can fail.
        signUp(dialog, "not-an-email", "pw", "pw");
        assertEquals("Please specify email address", takeErrorBox());
        type(dialog, JTextField.class, 0, "carl@example.com");
        type(dialog, JPasswordField.class, 1, "other");
        // Enter in the repeat field submits the form again.
        pressEnter(find(dialog, JPasswordField.class, 1));
        assertEquals("Passwords did not match", takeErrorBox());
        JCheckBox terms = find(dialog, JCheckBox.class, 0);
        // With terms unticked and matching passwords, Enter must do nothing. The field stays
        // enabled and no account is made.
        act(() -> terms.setSelected(false));
        type(dialog, JPasswordField.class, 1, "pw");
        pressEnter(find(dialog, JPasswordField.class, 1));
        assertTrue(onEdt(find(dialog, JPasswordField.class, 1)::isEnabled));
        // A non-empty login answer means the server has no matching account for carl.
        assertNotEquals("", api.login("carl@example.com", Credentionals.VERSION_STRING + "pw"));
        assertTrue(signedIn.isEmpty());
    }

    @Test
    void noServerOrAFailingCallShowsTheServiceError() throws Exception {
        int freePort;
        // Closing the socket at once leaves a port with nothing listening, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        LoginDialog dialog = open("localhost:" + freePort);
        signIn(dialog, "ann@example.com", "pw1");
        // A refused connection shows the localized service error, not the raw exception.
        assertEquals(I18N.get("message.service.error"), takeErrorBox());

        // The failing server publishes the same endpoint and discovery page, so only its login
        // call fails.
        HttpServer failing = ApiServerStandIn.start(0, new FailingServer());
        try {
            signIn(open("localhost:" + failing.getAddress().getPort()), "ann@example.com", "pw1");
            assertEquals(I18N.get("message.service.error"), takeErrorBox());
        } finally {
            failing.stop(0);
        }
        assertTrue(signedIn.isEmpty());
    }

    /** Answers hasRightUpload, then faults on login. */
    @WebService(serviceName = "DesktopAppJax2Service", portName = "DesktopAppJax2Port",
            targetNamespace = "http://api.soap.shared.pmstation.com/",
            endpointInterface = "com.pmstation.shared.soap.client.DesktopAppJax2")
    public static class FailingServer extends ApiServerStandIn {
        /**
         * The exception reaches the client as a SOAP fault.
         */
        @Override
        public String login(String login, String password) {
            throw new IllegalStateException("database down");
        }
    }

    @Test
    void showAndLoginSignsInWithRememberedCredentials() throws Exception {
        api.signup("dora@example.com", Credentionals.VERSION_STRING + "kept");
        LoginDialog dialog = onEdt(() -> {
            // only the server's discovery page tells where the service now is
            LoginDialog d = create(host, "/moved");
            d.showAndLogin("dora@example.com", "kept");
            return d;
        });
        waitFor(() -> !dialog.isDisplayable());
        assertEquals("dora@example.com", signedIn.get(0)[0]);
        // The third callback argument is true when sign-in comes through showAndLogin.
        assertEquals(true, signedIn.get(0)[2]);
    }

    @Test
    void closingTheWindowCallsOnCancel() throws Exception {
        List<Object> cancelled = new CopyOnWriteArrayList<Object>();
        LoginDialog dialog = open(host);
        act(() -> {
            // onCancel is replaced on the event thread before the closing event is sent. doCall
            // takes no arguments here.
            dialog.onCancel = new Closure<Object>(dialog) {
                public Object doCall() {
                    return cancelled.add("cancel");
                }
            };
            // dispatchEvent runs the window listeners at once on the event thread, so the list is
            // filled when act returns.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        assertEquals(List.of("cancel"), cancelled);
        assertFalse(onEdt(dialog::isDisplayable));
    }
}
