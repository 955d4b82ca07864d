/*
 * Shows a sign-in window that can switch to a registration form and checks credentials against a
 * SOAP desktop service. Both forms follow one path: validate, lock controls with
 * updateViewToLoggingState, then a SwingWorker calls createInstance and login or signup off the
 * event thread. Back on it, done() either passes the credentials to onLoginSucceed and disposes
 * the window or shows the returned message. createInstance resolves the address from the host and
 * endpoint fields, possibly by asking the host, and probes the port first. onLoginSucceed must be
 * set before any login finishes.
 */
package app.ui.dialogs;

import app.ui.label.SwingLink;

import com.pmstation.shared.soap.client.DesktopAppJax2;
import com.pmstation.shared.soap.client.DesktopAppJax2Service;

import common.ui.dialogs.Dialogs;
import common.util.Assets;
import common.util.Credentionals;
import common.util.I18N;
import common.util.SystemUtils;

import griffon.swing.support.SwingUtils;
import griffon.util.GriffonNameUtils;

import groovy.lang.Closure;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.namespace.QName;

import net.miginfocom.swing.MigLayout;

import org.pushingpixels.substance.api.skin.SubstanceOfficeSilver2007LookAndFeel;

public class LoginDialog extends JFrame {

    /**
     * Called with user name, password, remember-me flag, host and endpoint once the service
     * reports success; loginSucced calls it without a null check.
     */
    public Closure onLoginSucceed;
    /**
     * Optional; runs only when the user closes the window, since the dispose after a successful
     * login does not fire windowClosing.
     */
    public Closure onCancel;
    /**
     * Service host, optionally "name:port"; blank means the built-in default. These raw values,
     * not the resolved defaults, are what onLoginSucceed receives.
     */
    public String host;
    /**
     * Service path; a trailing "!" makes createInstance use it as given, otherwise it asks the
     * host for the path first.
     */
    public String endpoint;
    
    private JTextField username;
    private JPasswordField password;
    private JCheckBox rememberMe;
    private JButton loginButton;
    private SwingLink signupLink;
    private JPanel signupPane;
    private JPanel loginPane;
    
    private JTextField signupUserName;
    private JPasswordField signupPassword;
    private JPasswordField signupRepeat;
    private JCheckBox signupAcceptTerms;
    private JButton signupButton;

    public LoginDialog() {
        
        setTitle(I18N.get("dialog.login.title"));
        setSize(400, 300);
        setResizable(false);
        SwingUtils.centerOnScreen(this);
        // Both panes go into the frame, but the signup pane starts hidden, so the login pane is
        // what shows until onSignupClicked swaps the content pane.
        add(createSignupPane());
        add(createLoginPane());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // windowClosing fires only for a user close, so the dispose in loginSucced does not
        // trigger onCancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (LoginDialog.this.onCancel != null) {
                    LoginDialog.this.onCancel.call();
                }
            }
        });
    }
    
    
    private JPanel createSignupPane(){
        signupPane = new JPanel(new MigLayout("center, insets 35 76 0 0")) {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(Assets.LOGIN_PANE, 0, 0, null);
            }
        };
        signupPane.setVisible(false);
        // Shared by every signup control: Enter submits only while the terms box is ticked,
        // matching the button's enabled rule.
        KeyListener listener = new KeyAdapter() {
                            
                            @Override
                            public void keyPressed(KeyEvent e) {
                                if(e.getKeyCode() == KeyEvent.VK_ENTER && signupAcceptTerms.isSelected()) {
                                    doSignup();
                                }
                            }
                        };
        
        signupUserName = new JTextField();
        signupPassword = new JPasswordField();
        signupRepeat = new JPasswordField();
        signupAcceptTerms = new JCheckBox(I18N.get("label.agree"));
        signupAcceptTerms.setOpaque(false);
        signupButton = new JButton(I18N.get("label.signup"));
        signupUserName.addKeyListener(listener);
        signupPassword.addKeyListener(listener);
        signupRepeat.addKeyListener(listener);
        signupAcceptTerms.addKeyListener(listener);
        // Keeps the signup button enabled exactly while the terms box is ticked.
        signupAcceptTerms.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                signupButton.setEnabled(signupAcceptTerms.isSelected());
            }
        });
        signupButton.addKeyListener(listener);
        // Starts disabled because the terms box starts unticked.
        signupButton.setEnabled(false);
        signupButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Guards the call even though the button is normally disabled while the box is
                // unticked.
                if(!signupAcceptTerms.isSelected()) {
                    return;
                }
                doSignup();
            }
        });
        
        signupPane.add(new JLabel(I18N.get("label.user.signup")), "wrap");
        signupPane.add(signupUserName, "w 200, wrap");
        signupPane.add(new JLabel(I18N.get("label.password")), "wrap");
        signupPane.add(signupPassword, "w 200, wrap");
        signupPane.add(new JLabel(I18N.get("label.password.repeat")), "wrap");
        signupPane.add(signupRepeat, "w 200, wrap");
        JPanel subPane = new JPanel();
        subPane.add(signupAcceptTerms);
        SwingLink termsLink = new SwingLink("terms of use");
        termsLink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SystemUtils.openURL("http://www.4shared.com/terms.jsp");
            }
        });
        subPane.add(termsLink);
        subPane.setOpaque(false);
        signupPane.add(subPane, "wrap para");
        signupPane.add(signupButton, "center wrap para");
        return signupPane;
        
    }
    
    Pattern emailPattern = Pattern.compile("^[0-9_&a-zA-Z](?:\\w|\\.|'|-)*@[\\d\\w]+(?:-?(?:\\w+|\\d+)|(?:\\.[0-9a-zA-Z]+))+$");

    /**
     * Checks run in order and stop at the first failure with an error dialog: email format,
     * non-blank password, matching repeat; only then does the service call start.
     */
    private void doSignup() {
        
        if(!emailPattern.matcher(signupUserName.getText()).matches()){
            loginError("Please specify email address");
            return;
        }
        if(GriffonNameUtils.isBlank(signupPassword.getText())){
            loginError("Blank passwords is not allowed");
            return;
        }
        
        if(!signupPassword.getText().equals(signupRepeat.getText())){
            loginError("Passwords did not match");
            return;
        }
        
        // Locks both forms so a second request cannot start while this one runs; done() unlocks
        // them.
        updateViewToLoggingState();
        SwingWorker<String, Object> worker = new SwingWorker<String, Object>() {

            @Override
            protected String doInBackground() {
                String res;
                try {
                    // Runs on the worker thread because createInstance does network I/O; null
                    // means the service could not be reached or the probe failed.
                    DesktopAppJax2 da = createInstance();
                    if(da == null){
                        return I18N.get("message.service.error");
                    }
                    // The password is sent with Credentionals.VERSION_STRING put in front; the
                    // plain password is what later goes to onLoginSucceed.
                    res = da.signup(signupUserName.getText(), Credentionals.VERSION_STRING + new String(signupPassword.getPassword()));
                } catch (MalformedURLException e) {
                    res = I18N.get("message.service.error");
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void done() {
                String result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    result = I18N.get("message.service.error");
                    e.printStackTrace();
                }
                // The service signals success with a null or empty reply; any other text is an
                // error message shown to the user.
                if (result == null || result.isEmpty()) {
                    // The terms checkbox state is passed as the remember-me flag.
                    loginSucced(signupUserName.getText(), new String(signupPassword.getPassword()),
                        signupAcceptTerms.isSelected());
                } else {
                    loginError(result);
                }
                // Also runs after loginSucced, when the window is already disposed.
                updateViewToNormalState();
            }
        };
        worker.execute();
    }
    
    /**
     * Pre-fills credentials, shows the window and starts a login at once, so the window stays open
     * only if that login fails; remember-me is ticked so the success callback receives true.
     */
    public void showAndLogin(String username, String password){
        rememberMe.setSelected(true);
        this.username.setText(username);
        this.password.setText(password);
        setVisible(true);
        onLoginClicked();
    }
    
    private JPanel createLoginPane(){
        loginPane = new JPanel(new MigLayout("center, insets 50 76 0 0")) {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(Assets.LOGIN_PANE, 0, 0, null);
                
            }
        };
        
        username = new JTextField();
        password = new JPasswordField();
        rememberMe = new JCheckBox(I18N.get("label.remember.me"));
        rememberMe.setOpaque(false);
        loginButton = new JButton(I18N.get("label.login"));
        loginButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onLoginClicked();
            }
        });
        signupLink = new SwingLink(I18N.get("label.signup"));
        signupLink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSignupClicked();
            }
        });
        
        // Enter in any login control submits, with no extra condition, unlike the signup form.
        KeyListener enterListener = new KeyAdapter() {
            
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                if(keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
                    onLoginClicked();
            }
        };
        
        username.addKeyListener(enterListener);
        password.addKeyListener(enterListener);
        rememberMe.addKeyListener(enterListener);
        loginButton.addKeyListener(enterListener);
        
        loginPane.add(new JLabel(I18N.get("label.user")), "wrap");
        loginPane.add(username, "w 200, wrap");
        loginPane.add(new JLabel(I18N.get("label.password")), "wrap");
        loginPane.add(password, "w 200, wrap");
        loginPane.add(rememberMe, "wrap para");
        loginPane.add(loginButton, "center wrap para");
        loginPane.add(signupLink, "");
        return loginPane;
    }
    
    /**
     * Same worker flow as doSignup but with no local validation; empty fields go straight to the
     * service.
     */
    private void onLoginClicked() {
        updateViewToLoggingState();
        SwingWorker<String, Object> worker = new SwingWorker<String, Object>() {

            @Override
            protected String doInBackground() {
                String res;
                try {
                    DesktopAppJax2 da = createInstance();
                    if(da == null){
                        return I18N.get("message.service.error");
                    }
                    res = da.login(username.getText(), Credentionals.VERSION_STRING + new String(password.getPassword()));
                } catch (MalformedURLException e) {
                    res = I18N.get("message.service.error");
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void done() {
                String result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    result = I18N.get("message.service.error");
                    e.printStackTrace();
                }
                if (result == null || result.isEmpty()) {
                    loginSucced(username.getText(), new String(password.getPassword()),
                            rememberMe.isSelected());
                } else {
                    loginError(result);
                }
                updateViewToNormalState();
            }
        };
        worker.execute();

    }
    
    /**
     * Replaces the content pane rather than toggling visibility, so the login pane leaves the
     * frame; validate lays out the new pane before focus moves.
     */
    private void onSignupClicked() {
        setTitle("Please register");
        setContentPane(signupPane);
        signupPane.setVisible(true);
        validate();
        signupUserName.requestFocusInWindow();
    }

    /**
     * Resolves host and path, builds the WSDL address and probes the port with hasRightUpload;
     * returns null on any failure or a false probe, which both callers turn into a service error
     * message.
     */
    private DesktopAppJax2 createInstance() throws MalformedURLException{
        String host = this.host;
        String endpoint = this.endpoint;
        // Works on local copies, so the defaults are never written back to the fields.
        if(GriffonNameUtils.isBlank(host)){
            host = "api2.4shared.com";
        }
        if(GriffonNameUtils.isBlank(endpoint)){
            endpoint = "/jax2/DesktopApp";
        }
        // Without the "!" marker the path may be replaced by one read from the host; with it the
        // path is used literally.
        if (!endpoint.endsWith("!")) {
            endpoint = fetchEndpointFromHost(host, endpoint);
        }
        int port  = 80;
        // "example.org:8080" becomes host "example.org" and port 8080; a port that does not parse
        // falls back to 80.
        if(host.contains(":")){
            try {
                String[] split = host.split(":");
                port = Integer.parseInt(split[1]);
                host = split[0];
            } catch (Exception e) {
                port = 80;
            }
        }
        
        
        DesktopAppJax2 desktopAppJax2Port = null;
        boolean res = false;
        try {
            // a trailing "!" marks an endpoint to be used as-is, without "?wsdl"
            desktopAppJax2Port = new DesktopAppJax2Service(new URL("http", host, port, endpoint.endsWith("!") ? endpoint.substring(0, endpoint.length() - 1) : endpoint + "?wsdl"), new QName("http://api.soap.shared.pmstation.com/", "DesktopAppJax2Service")).getDesktopAppJax2Port();
            // A port that builds but answers false here is treated as unusable.
            res = desktopAppJax2Port.hasRightUpload();
        } catch (Exception e) {
            return null;
        }
        if(!res){
            return null;
        }
        return desktopAppJax2Port;
    }
    
    /**
     * Reads the host's desktop API page and takes the last line starting with "endpoint="; the
     * text after the prefix must be a full URL, whose path is returned. Any failure, including no
     * such line, returns the given endpoint.
     */
    private String fetchEndpointFromHost(String host, String endpoint) {
        try {
            URL url = new URL("http://" + host + "/dev/desktopapi.jsp");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            String res = endpoint;
            while( (line = bufferedReader.readLine()) != null){
                if(line.startsWith("endpoint=")){
                    // 9 skips the "endpoint=" prefix; later matching lines overwrite earlier ones.
                    res = line.substring(9);
                }
            }
            bufferedReader.close();
            // If no line matched, res is still the relative default path, which is not a valid
            // URL, so this throws and the catch returns that same path.
            URL endp = new URL(res); 
            return endp.getPath();
        } catch (Exception ex) {
            return endpoint;
        }

    }

    private void loginError(String message) {
        Dialogs.error(this, message);
    }

    /**
     * Hands the plain credentials and the unresolved host and endpoint fields to the callback,
     * then closes the window.
     */
    private void loginSucced(String username, String password, boolean rememberMe) {
        onLoginSucceed.call(username, password, rememberMe, host, endpoint);
        this.dispose();
    }
    
    private void updateViewToNormalState() {
        loginButton.setText(I18N.get("label.login"));
        signupButton.setText(I18N.get("label.signup"));
        username.setEnabled(true);
        password.setEnabled(true);
        loginButton.setEnabled(true);
        
        signupLink.setEnabled(true);
        signupUserName.setEnabled(true);
        signupPassword.setEnabled(true);
        signupRepeat.setEnabled(true);
        // Restores the terms rule instead of enabling the button unconditionally.
        signupButton.setEnabled(signupAcceptTerms.isSelected());
    }
    
    /**
     * Disables text inputs, buttons and the signup link; the remember-me and terms checkboxes stay
     * enabled.
     */
    private void updateViewToLoggingState() {
        username.setEnabled(false);
        password.setEnabled(false);
        loginButton.setEnabled(false);
        
        //signup pane
        signupLink.setEnabled(false);
        signupUserName.setEnabled(false);
        signupPassword.setEnabled(false);
        signupRepeat.setEnabled(false);
        signupButton.setEnabled(false);
        
        // Both labels change because either form may be the one in use.
        loginButton.setText(I18N.get("label.logging.in"));
        signupButton.setText(I18N.get("label.signing.up"));
    }

    /**
     * Standalone launcher: builds the dialog on the event thread with host and endpoint from
     * system properties and prints the result of a successful login.
     */
    public static void main(String[] args) {
        long time = System.currentTimeMillis();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    try {
                        UIManager.setLookAndFeel(new SubstanceOfficeSilver2007LookAndFeel());
                    } catch (UnsupportedLookAndFeelException ex) {
                        ex.printStackTrace();
                    }
                    LoginDialog dialog = new LoginDialog();
                    dialog.host = System.getProperty("host");
                    dialog.endpoint = System.getProperty("endpoint");
                    dialog.onLoginSucceed = new Closure<Object>(dialog) {
                        public Object doCall(String user, String password, Boolean rememberMe, String host, String endpoint) {
                            System.out.println("Signed in: " + user + ", remember me: " + rememberMe + ", host: " + host + ", endpoint: " + endpoint);
                            return null;
                        }
                    };
                    dialog.setVisible(true);
                }
            });
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

        // Measures only building and showing the dialog, since invokeAndWait returns once run()
        // finishes.
        System.out.println("time = " + (System.currentTimeMillis() - time));
    }
}
