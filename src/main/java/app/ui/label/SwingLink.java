/*
 * A label styled as a hyperlink. The constructor wraps the text in underlined HTML, colours it
 * blue and adds a mouse handler. On each click while the label is enabled, the handler builds one
 * ActionEvent. It passes that event to every ActionListener that addActionListener has stored in
 * the component's own listener list.
 */
package app.ui.label;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A label that looks like a link; a click on it while it is enabled fires an ActionEvent to its
 * listeners.
 */
public class SwingLink extends JLabel {

    public SwingLink(String text) {
        // The label's text becomes this HTML string, so getText() later returns the wrapped markup
        // rather than the bare argument.
        super("<html><u>" + text + "</u></html>");
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // The event's command string is that full HTML text.
                ActionEvent event = new ActionEvent(SwingLink.this, ActionEvent.ACTION_PERFORMED, getText());
                for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
                    listener.actionPerformed(event);
                }
            }
        });
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }
}
