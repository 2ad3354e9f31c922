/*
 * Writes one log entry into a fixed 500-byte slot of the log file on its own thread, at the slot
 * index that Logger chooses. The entry is a newline, a timestamp, the level, the tag and the
 * message, padded with spaces so that each entry fills its slot.
 */
package app.network;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.AppStorage;

public class LogWriter extends Thread{
    public final String tag;
    public final String message;
    public final String level;
    public int index;

    public LogWriter(String tag, String msg, String level, int index) {
        this.tag = tag;
        this.message = msg;
        this.level = level;
        this.index = index;
    }

    @Override
    public void run() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String dateFormat = sdf.format(date);
        String log = "\n" + dateFormat + " - " + level + "/" + tag + ": " + message ;
        // pad the entry so it fills a fixed 500-byte slot; bytes are counted, not characters
        if (tag.length() < 70 || message.length() < 400) {
            // The fixed prefix (newline, 23-character timestamp, separators and level) is 31
            // bytes, so the padding brings the total to 500. For example, a 10-byte tag and a
            // 100-byte message give rightSide 360 and 359 spaces, and 31+110+359 = 500.
            int rightSide = 500 - (tag.getBytes().length + message.getBytes().length + 30);
            char[] spaces = new char[Math.max(rightSide - 1, 0)];
            Arrays.fill(spaces, ' ');
            log = log + new String(spaces);
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(AppStorage.getFileAtPath(Logger.logFileName, false), "rw");
            raf.seek(500*(index));
            // Uses the default charset; an entry longer than its slot is cut at 500 bytes.
            byte[] bytes = log.getBytes();
            raf.write(bytes, 0, Math.min(bytes.length, 500));
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
