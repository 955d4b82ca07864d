package common.ui.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Dialogs {

    /**
     * Modal error box over the given window.
     */
    public static void error(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
