/*
 * Holds the shared message bundle and the number and time formatting helpers for the UI. get looks
 * a key up in the bundle for the current locale and returns the key itself when it is absent. The
 * varargs overload passes that text to MessageFormat. setLocale replaces the shared locale and
 * bundle for every later lookup. The format methods do not use the bundle.
 */
package common.util;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18N {
    private static final String baseName = "messages";

    private static Locale currentLocale = new Locale("EN");
    /**
     * Loaded during class initialization, so a missing messages bundle fails on first use of I18N.
     */
    private static ResourceBundle bundle  =
            ResourceBundle.getBundle(baseName, currentLocale);

    public static Map<Integer, String> severity = new HashMap<Integer, String>();
    public static Map<Integer, String> alertTypes = new HashMap<Integer, String>();

    public static void setLocale(String language) {
        currentLocale = new Locale(language);
        bundle = ResourceBundle.getBundle(baseName, currentLocale);
    }

    public static String get(String key) {
        String result;
        try {
             result = bundle.getString(key);
        }
        catch (MissingResourceException e) {
             // Falling back to the key keeps untranslated text visible instead of throwing.
             result = key;
        }
        return result;
    }

    public static String get(String key, Object... args) {
        // Placeholders such as {0} are filled from args; a key missing from the bundle is itself
        // used as the pattern.
        return MessageFormat.format(get(key), args);
    }

    public static String formatSize(long size) {
        // Thresholds are strict, so exactly 1024 bytes prints 1024 B, while 1536 bytes gives 1.50
        // kB.
        if (size > 1024 * 1024 * 1024) {
            double result = ((1.0*size/1024)/1024)/1024;
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(result) + " GB";
        }
        if (size > 1024 * 1024) {
            double result = (1.0*size/1024)/1024;
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(result) + " MB";
        }
        if (size > 1024) {
            double result = 1.0*size/1024;
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(result) + " kB";
        }
        return size + " B";
    }

    public static String formatDownloadRate(float speed) {
        if (speed == 0)
            return "0.0 kB/s";
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(speed) + " kB/s";
    }

    public static String formatThreadsCount(int actual, int max) {
        return String.format("%d/%d", actual, max);
    }

    public static String formatPercentComplete(long transferred, long size) {
        if (size == 0)
            return "0.00 %";
        // For example, 50 of 200 gives 25.00 %.
        double percent = 1.0 * transferred / size * 100.0;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(percent) + " %";
    }

    public static String formatMilliseconds(long millis) {
        // Builds the pattern %02d to zero-pad each part; hours do not wrap, so 90061000 ms gives
        // 25:01:01.
        final String format = String.format("%%0%dd", 2);
        millis = millis / 1000;
        String seconds = String.format(format, millis % 60);
        String minutes = String.format(format, (millis % 3600) / 60);
        String hours = String.format(format, millis / 3600);
        return hours + ":" + minutes + ":" + seconds;
    }

}
