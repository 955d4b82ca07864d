/*
 * Checks I18N lookups and size, rate, percent and time formats. setLocale changes state that
 * outlives a test, so each test ends by going back to EN.
 */
package common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class I18NTest {

    @AfterEach
    void backToEnglish() {
        I18N.setLocale("EN");
    }

    @Test
    void lookupsFallBackToTheBundleAndThenToTheKey() {
        assertEquals("Login", I18N.get("label.login"));
        // An unknown key comes back as itself.
        assertEquals("no.such.key", I18N.get("no.such.key"));
        // With arguments, the unknown key serves as the pattern: {0} and {1} take the arguments
        // and '' gives one quote.
        assertEquals("3 files in 'Docs'", I18N.get("{0} files in ''{1}''", 3, "Docs"));
        // An unknown locale still finds the default bundle's text.
        I18N.setLocale("xx");
        assertEquals("Login", I18N.get("label.login"));
    }

    @Test
    void formatsFollowTheirThresholds() {
        Locale previous = Locale.getDefault();
        // US format uses a dot for decimals; the previous default is restored in finally.
        Locale.setDefault(Locale.US);
        try {
            // 1024 stays in bytes. 1536 is 1.5 × 1024, giving 1.50 kB. 1048577 is just over 1 MiB.
            // 5 × 512 MiB is 2.5 GiB.
            assertEquals("1024 B", I18N.formatSize(1024));
            assertEquals("1.50 kB", I18N.formatSize(1536));
            assertEquals("1.00 MB", I18N.formatSize(1024 * 1024 + 1));
            assertEquals("2.50 GB", I18N.formatSize(5L * 512 * 1024 * 1024));
            assertEquals("0.0 kB/s", I18N.formatDownloadRate(0));
            assertEquals("12.3 kB/s", I18N.formatDownloadRate(12.34f));
            assertEquals("3/8", I18N.formatThreadsCount(3, 8));
            // A zero total gives 0.00 % rather than a division by zero.
            assertEquals("0.00 %", I18N.formatPercentComplete(5, 0));
            assertEquals("25.00 %", I18N.formatPercentComplete(50, 200));
            // 3725999 ms is 1 h 2 min 5.999 s, and the seconds are cut, not rounded. Hours do not
            // wrap at 24.
            assertEquals("01:02:05", I18N.formatMilliseconds(3725999));
            assertEquals("25:00:00", I18N.formatMilliseconds(25 * 3600 * 1000L));
        } finally {
            Locale.setDefault(previous);
        }
    }
}
