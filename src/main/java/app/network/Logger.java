/*
 * Records tagged log lines at info, debug and error level in a ring of 1000 slots in one file, and
 * keeps the next slot number in a separate counter file. Each call reads the counter, hands the
 * entry to a LogWriter thread for that slot, and writes back the next number. Both file names must
 * be set beforehand, or nothing is logged.
 */
package app.network;

import java.io.FileInputStream;
import java.io.IOException;

import app.AppStorage;

public class Logger {
    /**
     * Checked by info, debug and error, and checked again before write stores the advanced
     * counter.
     */
    public static boolean enabled = true;

    public static String logFileName;
    public static String counterFileName;

    public static void info(final String tag, final String msg){
        if(enabled) {
            write(tag, msg, "I");
        }
    }

    public static void debug(final String tag, final String msg){
        if(enabled) {
            write(tag, msg, "D");
        }
    }

    public static void error(final String tag, final String msg){
        if(enabled) {
            write(tag, msg, "E");
        }
    }

    /**
     * Reads the slot counter, starts a LogWriter for that slot, then stores the next slot; one
     * caller at a time, so two threads never take the same slot.
     */
    public static synchronized void write(String rawTag, String rawMsg, final String level) {
        try {
            if (logFileName == null) return;
            if (counterFileName==null)return;

            // Tags are cut to 70 characters and messages to 399, the limits against which
            // LogWriter computes its padding.
            if (rawTag.length() > 70) {
                rawTag = rawTag.substring(0, 70);
            }
            if (rawMsg.length() > 400) {
                rawMsg = rawMsg.substring(0, 399);
            }

            int counter = 0;
            String rawCounter;
            try {
                FileInputStream stream = new FileInputStream(AppStorage.getFileAtPath(counterFileName, false));
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();
                rawCounter = new String(bytes);
                if (rawCounter.isEmpty()) {
                    rawCounter = null;
                }
            } catch (IOException e) {
                rawCounter = null;
            }
            // A missing, unreadable, empty or non-numeric counter file makes the entry go to slot
            // 0.
            if (rawCounter == null || rawCounter.equalsIgnoreCase("")) {
                counter = 0;
            } else {
                try {
                    counter = Integer.parseInt(rawCounter);
                } catch (Exception e) {
                    counter = 0;
                }
            }

            LogWriter logWriter = new LogWriter(rawTag, rawMsg, level, counter);
            logWriter.start();

            // the log file holds 1000 slots, reused in a ring
            int res = counter + 1;
            if (counterFileName != null) {
                if (res == 1000) {
                    res = 0;
                }
                if(enabled) {
                    AppStorage.writeFileAtPath(counterFileName, res + "");
                }
            }

        } catch (Exception e) {

        }
    }
}
