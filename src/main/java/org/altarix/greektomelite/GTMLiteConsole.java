/*
 * Captures everything the app prints to System.out and System.err by pointing both at a pipe that
 * this thread drains. The constructor swaps the streams and starts the thread. run() then polls
 * the pipe every 200 ms and copies each batch to the log file, the Android log and a text buffer,
 * now and then showing a toast. getConsoleText() hands that buffer to a caller and empties it,
 * sharing it with run() under the buffer's own lock.
 */
package org.altarix.greektomelite;

import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

final class GTMLiteConsole extends Thread
{
    /**
     * Time in ms of the last toast; starting at 0 lets the first batch show one.
     */
    long lastToast;
    PipedInputStream pipeIn;
    PipedOutputStream pipeOut;
    PrintStream printStream;
    /**
     * Created lazily by run() on the first batch, so getConsoleText() sees null until output
     * arrives.
     */
    StringBuilder mConsoleText;
    private final String TAG = getClass().getSimpleName();
    String mLogFilePath = null;
    FileOutputStream fOut = null;

    public GTMLiteConsole(final String logFileName)
    {
        super();
        init(logFileName, true);
    }

    private void init(String logFileName, boolean append)
    {
        try {
            pipeOut = new PipedOutputStream();
            pipeIn = new PipedInputStream(pipeOut);
            printStream = new PrintStream(pipeOut) ;
            // From here any print on either stream goes into pipeOut and is read back by run().
            System.setErr(printStream);
            System.setOut(printStream);
            // run() may begin before mLogFilePath is set below; it needs the path only once bytes
            // arrive.
            start();
            mLogFilePath = logFileName;
            if (!append) {
                createFileWriter(append);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    void createFileWriter(boolean append)
    {
        if (mLogFilePath != null) {
            // e.g. "logs/app.txt" gives "logs/", which is created before opening; "app.txt" gives
            // "" and no folder is made.
            String folderPath = getFolderPath(mLogFilePath);
            // folderPath is "" when the path contains no directory separator
            if (folderPath.length() > 0)
                GreekToMeLite.getInstance().makeDirs(folderPath);
            try {
                // Opens in append mode so earlier log content is kept; on failure fOut stays null
                // and run() tries again on the next batch.
                fOut = new FileOutputStream(mLogFilePath,true);
            } catch (final IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public void run() {
        int cnt;
        try {
            while (true) {
                Thread.sleep(200);
                // available() counts only bytes already in the pipe, so each pass handles what was
                // written since the last pass.
                if ((cnt = pipeIn.available()) > 0) {
                    if (fOut == null) {
                        createFileWriter(true);
                    }
                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                    if (fOut != null) {
                        while (--cnt >= 0) {
                            // The bytes are kept and decoded as UTF-8 below, so multi-byte output
                            // stays whole.
                            char ch = (char) pipeIn.read();
                            builder.write(ch);
                            // Each '\n' goes to the file as "\r\n", e.g. "ab\n" becomes "ab\r\n";
                            // the buffer keeps the bare '\n'.
                            if (ch == '\n') {
                                fOut.write('\r');
                            }
                            fOut.write(ch);
                        }
                        fOut.flush();
                    }
                    final String s = builder.toString("UTF-8");
                    builder.reset();
                    Log.w(TAG, s);
                    // Every batch is appended for getConsoleText().
                    if (mConsoleText == null) {
                        mConsoleText = new StringBuilder();
                    }
                    synchronized (mConsoleText) {
                        mConsoleText.append(s);
                    }
                    // At most one toast per 20000 ms, however many batches arrive; with a log path
                    // it names the file, otherwise it shows this batch's text.
                    if (System.currentTimeMillis() - lastToast > 20000) {
                        lastToast = System.currentTimeMillis();
                        GreekToMeLite.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                if (mLogFilePath != null)
                                    GreekToMeLite.getInstance().showToast("See " + mLogFilePath, Toast.LENGTH_LONG);
                                else if (s.length() > 0)
                                    // Toast requires a Looper in this thread
                                    GreekToMeLite.getInstance().showToast(s, Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
            closeLogFile();
        } catch (final InterruptedException e) {
            closeLogFile();
        }
    }   // end of run()

    /**
     * Returns all text gathered since the last call and clears it, or null when nothing is
     * waiting.
     */
    String getConsoleText()
    {
        if (mConsoleText != null) {
            synchronized (mConsoleText) {
                // Rechecked under the lock because run() may have appended between the outer check
                // and here.
                if (mConsoleText != null && mConsoleText.length() > 0) {
                    final String s = mConsoleText.toString();
                    mConsoleText.setLength(0);
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Returns the part up to and including the last '/'; a path ending in '/' is returned whole.
     */
    private static String getFolderPath(String filename)
    {
        int pos = filename.lastIndexOf("/");   // directory separator will always be this character
        if (pos == -1) {
            return "";
        }
        if (pos == filename.length()-1) {  // ends with a "/"?
            return filename;    // return with the trailing "/"
        }
        return filename.substring(0,pos+1);     // return with the trailing "/"
    }

    /**
     * Called when run() ends on an I/O error or interrupt; flushing first sends the last bytes to
     * the file.
     */
    private void closeLogFile()
    {
        try {
            if (fOut != null) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException ignore) {
        }
    }
}
