/*
 * Checks Logger's file layout. Each entry takes a fixed 500-byte slot in the log file, and the
 * slot is chosen by a counter kept in a separate counter file. After slot 999 the counter wraps to
 * 0, so the log stops growing at 1000 slots. Entries are read by polling with Host.idleUntil, so
 * the checks do not depend on exactly when the write happens.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppStorage;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
    File counter = new File(RuntimeEnvironment.getApplication().getFilesDir(), "counter.txt");

    @Before
    public void names() {
        // Logger takes its file paths from these static fields, so each test points them at the
        // app's files directory; the second test then nulls them on purpose.
        Logger.logFileName = log.getPath();
        Logger.counterFileName = counter.getPath();
    }

    String slot(int n, String expected) throws Exception {
        // Waits until the file is long enough to contain slot n and that slot holds the expected
        // text. For example, n = 1 needs at least 1000 bytes.
        Host.idleUntil(() -> log.length() >= 500L * (n + 1) && slotText(n).contains(expected));
        return slotText(n);
    }

    String slotText(int n) throws Exception {
        return new String(Files.readAllBytes(log.toPath())).substring(500 * n, 500 * (n + 1));
    }

    @Test
    public void entriesFillFiveHundredByteSlotsAndTheCounterWrapsAfter999() throws Exception {
        Logger.info("A", "first");
        Logger.error("B", "second");
        assertTrue(slot(0, "I/A: first").startsWith("\n"));
        assertTrue(slot(1, "E/B: second").trim().endsWith("E/B: second"));
        assertEquals("2", new String(Files.readAllBytes(counter.toPath())));

        // With the counter set to 999, the next entry lands in bytes 499500 to 500000 and the
        // counter becomes 0. The entry after that overwrites slot 0, so the file stays at 500 ×
        // 1000 bytes.
        AppStorage.writeFileAtPath(counter.getPath(), "999");
        Logger.debug("C", "last");
        slot(999, "D/C: last");
        assertEquals("0", new String(Files.readAllBytes(counter.toPath())));
        Logger.debug("D", "again");
        slot(0, "D/D: again");
        assertEquals(500 * 1000, log.length());
    }

    @Test
    public void nothingIsWrittenBeforeBothNamesAreSet() throws Exception {
        Logger.counterFileName = null;
        Logger.info("A", "first");
        Logger.logFileName = null;
        Logger.counterFileName = counter.getPath();
        Logger.info("A", "first");
        // There is no condition to poll for an absent write, so a fixed sleep gives any background
        // write time to happen before checking that neither file exists.
        Thread.sleep(200);
        assertFalse(log.exists());
        assertFalse(counter.exists());
    }

    @Test
    public void aLongTagOrMessageIsCut() throws Exception {
        Logger.info("t".repeat(100), "m".repeat(500));
        String entry = slot(0, "I/" + "t".repeat(70) + ": ");
        assertFalse(entry.contains("t".repeat(71)));
        // The tag is expected to be cut to 70 characters and the 500-character message to its last
        // 399, with the message ending the slot.
        assertTrue(entry.endsWith(": " + "m".repeat(399)));
    }
}
