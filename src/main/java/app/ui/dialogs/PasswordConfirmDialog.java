/*
 * Asks for a password in a modal dialog and returns what was typed. showDialog blocks in
 * setVisible until a handler hides the dialog, then reads the field; OK or Enter keep the text,
 * while Cancel and closing the window clear it first, so those paths return an empty string.
 */
package app.ui.dialogs;

import common.util.I18N;

import griffon.swing.support.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class PasswordConfirmDialog extends JDialog {
    
    private JPasswordField password;
    
    public PasswordConfirmDialog(JFrame owner){
        // true makes the dialog modal, which is what lets showDialog wait for the user.
        super(owner, true);
        setTitle("Please confirm password");
        setSize(250, 130);
        setResizable(false);
        SwingUtils.centerOnScreen(this);
        add(createPane());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Clearing here makes closing the window read as an empty answer.
                password.setText("");
            }
        });
    }

    private JPanel createPane() {
        JPanel pane = new JPanel(new MigLayout("center, insets 0 0 0 0"));
        
        password = new JPasswordField();
        // Enter in the field or on OK closes without clearing, acting like OK.
        KeyListener enterListener = new KeyListener() {
            public void keyTyped(KeyEvent keyEvent) {
            }
            
            public void keyPressed(KeyEvent keyEvent) {
                if(keyEvent.getKeyCode() == KeyEvent.VK_ENTER){
                    PasswordConfirmDialog.this.setVisible(false);
                    PasswordConfirmDialog.this.dispose();
                }
            }
            
            public void keyReleased(KeyEvent keyEvent) {
            }
            
        };
        pane.add(new JLabel(I18N.get("label.confirm")), "wrap");
        pane.add(password, "w 180, wrap");
        
        JButton ok = new JButton(I18N.get("label.ok"));
        JButton cancel = new JButton(I18N.get("label.cancel"));
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                PasswordConfirmDialog.this.setVisible(false);
                PasswordConfirmDialog.this.dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                password.setText("");
                PasswordConfirmDialog.this.setVisible(false);
                PasswordConfirmDialog.this.dispose();
            }
        });
        password.addKeyListener(enterListener);
        ok.addKeyListener(enterListener);
        // Both buttons share the cell on the third row, so they sit side by side under the field.
        pane.add(ok, "tag ok, cell 0 2");
        pane.add(cancel, "tag ok, cell 0 2");
        return pane;
    }
    
    /**
     * Returns only after the dialog is hidden; an empty string means cancelled, closed, or
     * confirmed with nothing typed.
     */
    public String showDialog(){
        setVisible(true);
        return new String(password.getPassword());
    }

}
