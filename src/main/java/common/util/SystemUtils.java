package common.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class SystemUtils {

    /**
     * Opens the page in the user's browser: Desktop's browse where the platform has it, else
     * xdg-open.
     */
    public static void openURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
