/*
 * Loads the application's images from the classpath. Fixed icons are resolved once, as static
 * fields, when the class is initialized. loadFileTypeIcons fills a shared map of file-type icons,
 * each keyed by its file name up to the first dot. getFileTypeIcon then maps a file name's
 * extension to one of those icons and falls back to the entry keyed "file". loadFileTypeIcons has
 * to run before any lookup, or the map stays empty and every lookup returns null.
 */
package common.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Assets {

    /**
     * Path relative to the classpath root; in the jar branch, entries are matched against this
     * prefix.
     */
    private static String PATH_TO_FILES_TYPE_ICONS = "icons/16/fileTypes";

    /**
     * Filled only by loadFileTypeIcons; lookups lower-case the extension, so only lower-case keys
     * can ever match.
     */
    private static Map<String, Icon> fileTypeIcons = new HashMap<String, Icon>();

    /**
     * Each icon is resolved during class initialization, so a resource missing from the classpath
     * fails when Assets is first touched rather than when the icon is drawn.
     */
    public final static ImageIcon BACK = icon("icons/32/left_arrow.png");
    public final static ImageIcon FORWARD = icon("icons/32/right_arrow.png");
    public final static ImageIcon FOLDER_UP = icon("icons/32/folder_up.png");

    public final static ImageIcon COPY = icon("icons/32/copy.png");
    public final static ImageIcon CUT = icon("icons/32/cut_red.png");
    public final static ImageIcon CUT_16 = icon("icons/16/cut.png");

    public final static ImageIcon PASTE = icon("icons/32/paste.png");
    public final static ImageIcon PASTE_16 = icon("icons/16/paste.png");

    public final static ImageIcon DELETE = icon("icons/32/delete_file.png");
    public final static ImageIcon ADD_FOLDER = icon("icons/32/add_folder.png");
    public final static ImageIcon SHARE_FOLDER = icon("icons/32/share_folder.png");
    public final static ImageIcon REFRESH = icon("icons/32/refresh.png");

    public final static ImageIcon DOWNLOAD = icon("icons/32/download.png");
    public final static ImageIcon GET_LINK = icon("icons/32/link.png");
    public final static ImageIcon GET_LINK_16 = icon("icons/16/link.png");

    public final static ImageIcon START = icon("icons/32/b_play.png");
    public final static ImageIcon PAUSE = icon("icons/32/b_pause.png");
    public final static ImageIcon CANCEL = icon("icons/32/b_stop.png");
    public final static ImageIcon PROPERTIES = icon("icons/16/properties.png");
    public final static ImageIcon MOVE_UP = icon("icons/16/up.png");
    public final static ImageIcon MOVE_DOWN = icon("icons/16/down.png");
    public final static ImageIcon HISTORY = icon("icons/16/hourglass .png");

    public final static ImageIcon UPLOAD = icon("icons/32/b_fileAdd.png");
    public final static ImageIcon URL_DOWNLOAD = icon("icons/16/world_link.png");


    public final static ImageIcon FOLDER_CLOSED = icon("icons/16/ifolder.png");
    public final static ImageIcon FOLDER_OPENED = icon("icons/32/b_openDownFolder.png");
    public final static ImageIcon FOLDER_WEB_OPENED = icon("icons/16/webFolderOpen.png");
    public final static ImageIcon FOLDER_WEB_CLOSED = icon("icons/16/webFolderClosed.png");
    public final static ImageIcon ADD = icon("icons/16/add.png");
    public final static ImageIcon DRIVE_WEB = icon("icons/16/drive_web.png");
    public final static ImageIcon RENAME = icon("icons/16/pencil.png");
    public final static ImageIcon DELETE_TO_BASKET = icon("icons/16/cross.png");
    public final static ImageIcon DOWNLOAD_16 = icon("icons/16/download.png");
    public final static ImageIcon BULLET_ONLINE = icon("icons/16/online.png");
    public final static ImageIcon BULLET_OFFLINE = icon("icons/16/offline.png");
    public final static ImageIcon BULLET_WARNING = icon("icons/16/attention.png");
    public final static ImageIcon BULLET_TICK = icon("icons/16/tick.png");
    public final static ImageIcon BULLET_CROSS = icon("icons/16/cross2.png");
    public final static ImageIcon BULLET_COPY = icon("icons/16/copy.png");
    public final static ImageIcon SEARCH = icon("icons/find.png");

    public final static BufferedImage LOGIN_PANE = image("4shared.png");

    /**
     * Resolves the path through this class's loader, relative to the classpath root.
     */
    private static ImageIcon icon(String iconPath) {
        return new ImageIcon(Assets.class.getClassLoader().getResource(iconPath));
    }

    /**
     * Read errors become an IllegalArgumentException naming the resource, which during static
     * initialization surfaces as an initializer error.
     */
    private static BufferedImage image(String imageName) {
        BufferedImage image;
        try {
            image = ImageIO.read(Assets.class.getClassLoader().getResource(imageName));
        } catch (IOException ex) {
            throw new IllegalArgumentException("No such image available from resources: " + imageName);
        }
        return image;
    }

    @SuppressWarnings("ConstantConditions")
    public static void loadFileTypeIcons() {
        // The URL protocol is file when running from unpacked classes and jar when packaged, and
        // each case needs a different way to list the directory.
        URL dirURL = Assets.class.getClassLoader().getResource(PATH_TO_FILES_TYPE_ICONS);
        try {
            if (!"jar".equalsIgnoreCase(dirURL.getProtocol())) {
                URI uri = dirURL.toURI();
                String[] fileList = new File(uri).list();
                for (String f : fileList) {
                    // Key is the text before the first dot, e.g. pdf.png gives pdf, so every file
                    // in the directory must have a dot in its name.
                    String fileType = f.substring(0, f.indexOf('.'));
                    fileTypeIcons.put(fileType, icon(PATH_TO_FILES_TYPE_ICONS + "/"+ f));
                }
            } else {
                // The connection exposes the whole jar, so every entry is walked and filtered by
                // the icon directory prefix.
                JarURLConnection conn = (JarURLConnection)dirURL.openConnection();
                Enumeration<JarEntry> entries = conn.getJarFile().entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String f = entry.getName();
                    // The dot test skips the directory entry itself, since icons/16/fileTypes/
                    // contains no dot.
                    if (f.startsWith(PATH_TO_FILES_TYPE_ICONS) && f.indexOf(".") >= 0) {
                        String fileType = Assets.extractFilename(f);
                        fileTypeIcons.put(fileType, icon(f));
                    }
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the last slash and the first dot, e.g. icons/16/fileTypes/doc.png
     * gives doc.
     */
    static String extractFilename(String f) {
        return f.substring(f.lastIndexOf("/") + 1, f.indexOf('.'));
    }

    public static Icon getFileTypeIcon(String fileName) {
        Icon icon = null;
        if (fileName != null && !fileName.isEmpty()) {
            // Takes everything after the last dot, or the whole name when there is none because
            // lastIndexOf returns -1; Report.PDF gives PDF, then pdf after lower-casing.
            String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
            icon = fileTypeIcons.get(fileExtension.toLowerCase());
        }
        // An unknown, null or empty name falls back to the file icon; the result is null if that
        // entry was never loaded.
        if (icon == null)
            icon = fileTypeIcons.get("file");
        return icon;
    }
}
