/*
 * Checks that every public ImageIcon field in Assets loads completely and that the sign-in
 * background is 400 pixels wide. It also checks file-type icon lookup by extension, both with
 * classes on disk and inside a jar. The jar case packs the compiled output into a temporary jar
 * and loads Assets again through a separate class loader, so that copy's static state starts
 * empty.
 */
package common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MediaTracker;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetsTest {

    @Test
    void everyIconAndTheSignInBackgroundLoad() throws Exception {
        for (Field field : Assets.class.getFields()) {
            if (field.getType() == ImageIcon.class) {
                // The field's name is the failure message, naming the icon that failed.
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon) field.get(null)).getImageLoadStatus(), field.getName());
            }
        }
        assertEquals(400, Assets.LOGIN_PANE.getWidth());
    }

    @Test
    void fileTypeIconsFromClassesOnDisk() {
        Assets.loadFileTypeIcons();
        // The icon's description ends with its resource path. This shows that the extension
        // matches regardless of case, and that unknown or null names fall back to file.png.
        assertTrue(description(Assets.getFileTypeIcon("Report.PDF")).endsWith("fileTypes/pdf.png"));
        assertTrue(description(Assets.getFileTypeIcon("archive.unknown")).endsWith("fileTypes/file.png"));
        assertTrue(description(Assets.getFileTypeIcon(null)).endsWith("fileTypes/file.png"));
    }

    @Test
    void fileTypeIconsFromTheBuiltJar(@TempDir Path dir) throws Exception {
        // When tests run from disk, the code source is the directory of compiled classes.
        Path classes = Paths.get(Assets.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = dir.resolve("app.jar");
        try (OutputStream out = Files.newOutputStream(jar); JarOutputStream zip = new JarOutputStream(out);
                Stream<Path> walk = Files.walk(classes)) {
            // skip(1) drops the root directory itself, whose relative name would be empty.
            for (Path p : walk.skip(1).collect(Collectors.toList())) {
                // Jar entry names need '/' on every platform.
                String name = classes.relativize(p).toString().replace('\\', '/');
                zip.putNextEntry(new JarEntry(Files.isDirectory(p) ? name + "/" : name));
                if (!Files.isDirectory(p)) {
                    Files.copy(p, zip);
                }
            }
        }
        // The platform loader as parent cannot see the test classpath, so Assets and its resources
        // come only from the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            Class<?> assets = loader.loadClass("common.util.Assets");
            Method lookup = assets.getMethod("getFileTypeIcon", String.class);
            // The new class has loaded no icons yet, so the lookup gives null.
            assertNull(lookup.invoke(null, "a.pdf"));
            assets.getMethod("loadFileTypeIcons").invoke(null);
            String pdf = description(lookup.invoke(null, "a.pdf"));
            // A "jar:" description shows the icon was read through the jar URL.
            assertTrue(pdf.startsWith("jar:") && pdf.endsWith("fileTypes/pdf.png"), pdf);
            assertTrue(description(lookup.invoke(null, "a.zzz")).endsWith("fileTypes/file.png"));
        }
    }

    private static String description(Object icon) {
        return ((ImageIcon) icon).getDescription();
    }
}
