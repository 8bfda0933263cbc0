/*
 * Uploads queued files, byte arrays or bitmaps to an FTP server, keeping all of its state in
 * static fields. enqueue adds entries, selectTargets picks the host and login from the
 * PlotterSettings mode, and startExport runs ExportTask.exportFiles over the queue. exportFiles
 * posts ProgressUpdater runnables to the UI thread. After each run the queue is replaced, and
 * exported keeps that run's entries with their done flags. Host, user and password start empty, so
 * selectTargets is expected to run before startExport.
 */
package app.export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.store.PlotterSettings;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FileExporter {

    /**
     * Login pairs loaded in the static initializer: mode 1 uses the primary pair, and modes 2 to 4
     * use the secondary pair.
     */
    private static String primaryUser;
    private static String primaryPassword;
    private static String secondaryUser;
    private static String secondaryPassword;
    /**
     * Public host, user and password are the values exportFiles reads when it connects.
     */
    public static String password;
    public static String user;
    private static ArrayList<ExportEntry> queue;
    /**
     * Every entry of the latest run, including skipped and failed ones. Read their done flags to
     * see which uploads succeeded.
     */
    private static ArrayList<ExportEntry> exported;
    public static String host;

    /**
     * Sets only sourcePath and destName, so the upload reads the file at that path.
     */
    public static void enqueue(String path, String name) {
        try {
            ExportEntry entry = new ExportEntry();
            entry.sourcePath = path;
            entry.destName = name;
            FileExporter.queue.add(entry);
        } catch (ExportException ex) {
        }
    }

    /**
     * Calls exportFiles directly, so all network I/O runs on the calling thread. Android rejects
     * network access on the main thread, so call this from a worker thread.
     */
    public static boolean startExport(Activity activity, ProgressDialog dialog) {
        try {
            return ExportTask.exportFiles(activity, dialog, FileExporter.queue);
        } catch (ExportException ex) {
            return false;
        }
    }

    /**
     * For each mode from 1 to 4, takes the host from PlotterSettings.getPath(). Any other mode
     * leaves the earlier host and login untouched.
     */
    public static void selectTargets() {
        if (PlotterSettings.getMode() == 1) {
            FileExporter.host = PlotterSettings.getPath();
            FileExporter.user = primaryUser;
            FileExporter.password = primaryPassword;
        }
        if (PlotterSettings.getMode() == 2) {
            FileExporter.host = PlotterSettings.getPath();
            FileExporter.user = secondaryUser;
            FileExporter.password = secondaryPassword;
        }
        if (PlotterSettings.getMode() == 3) {
            FileExporter.host = PlotterSettings.getPath();
            FileExporter.user = secondaryUser;
            FileExporter.password = secondaryPassword;
        }
        if (PlotterSettings.getMode() == 4) {
            FileExporter.host = PlotterSettings.getPath();
            FileExporter.user = secondaryUser;
            FileExporter.password = secondaryPassword;
        }
        int seed = XorStringHelper.seed();
        String toStrip;
        // The modulo throws ArithmeticException if seed() returns zero. Otherwise the branch
        // chooses the input for XorStringHelper.decode.
        if (seed * 4 % seed != 0) {
            toStrip = DataAdapterHelper.decode(5, "");
        } else {
            toStrip = "";
        }
        toStrip = XorStringHelper.decode(toStrip, 103);
        // Removes every occurrence of the decoded text from the host.
        FileExporter.host = FileExporter.host.replace(toStrip, "");
        // endsWith("") is true for any string, so the last character is always dropped: "abc/"
        // becomes "abc". An empty host makes substring(0, -1) throw.
        if (FileExporter.host.endsWith("")) {
            FileExporter.host = FileExporter.host.substring(0, FileExporter.host.length() - 1);
        }
    }

    static {
        // Empties host, user and password, loads the two login pairs, and creates both lists so
        // enqueue works from first use. Several decode results here are discarded.
        int seed = DataAdapterHelper.seed();
        DataAdapterHelper.decode(4, seed * 3 % seed != 0 ? DataAdapterHelper.decode(42, "") : "");
        seed = DataAdapterHelper.seed();
        DataAdapterHelper.decode(3, seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(79, ""));
        FileExporter.host = "";
        FileExporter.user = "";
        FileExporter.password = "";
        seed = DataAdapterHelper.seed();
        DataAdapterHelper.decode(703, seed * 2 % seed != 0 ? DataAdapterHelper.decode(41, "") : "");
        seed = DataAdapterHelper.seed();
        FileExporter.primaryUser = DataAdapterHelper.decode(99, seed * 2 % seed != 0 ? DataAdapterHelper.decode(107, "") : "");
        seed = DataAdapterHelper.seed();
        FileExporter.primaryPassword = DataAdapterHelper.decode(645,
                seed * 5 % seed == 0 ? "" : XorStringHelper.decode("", 107));
        seed = DataAdapterHelper.seed();
        FileExporter.secondaryUser = DataAdapterHelper.decode(85, seed * 3 % seed != 0 ? XorStringHelper.decode("", 14) : "");
        seed = DataAdapterHelper.seed();
        FileExporter.secondaryPassword = DataAdapterHelper.decode(1225,
                seed * 3 % seed == 0 ? "" : XorStringHelper.decode("", 84));
        FileExporter.queue = new ArrayList<>();
        FileExporter.exported = new ArrayList<>();
    }

    /**
     * Only the static exportFiles does the work. doInBackground throws, so this cannot run through
     * AsyncTask execution.
     */
    public static class ExportTask extends AsyncTask<ArrayList<ExportEntry>, Void, Boolean> {

        /**
         * Handles entries in queue order on one FTPClient and returns false if any entry threw. An
         * entry whose transfer the server does not confirm stays undone but leaves the result
         * true.
         */
        public static boolean exportFiles(Activity activity, ProgressDialog dialog, ArrayList<ExportEntry> queue) {
            // Cleared at the start of each run. Each entry is added before its upload is tried.
            FileExporter.exported.clear();
            FTPClient ftp = new FTPClient();
            int index = 0;
            int totalBytes = 0;
            boolean overallOk = true;
            for (ExportEntry entry : queue) {
                FileExporter.exported.add(entry);
                // One-based position, used in the progress text.
                ++index;
                try {
                    // Connects and logs in lazily, and again if the connection was lost. The login
                    // result is not checked: a refused upload makes storeFileStream return null,
                    // and the write below then throws into the catch.
                    if (!ftp.isConnected()) {
                        ftp.connect(FileExporter.host);
                        ftp.login(FileExporter.user, FileExporter.password);
                    }
                    boolean noSource = true;
                    InputStream in = null;
                    // The adapter overrides nothing; progress is reported from the copy loop below
                    // instead.
                    ftp.setCopyStreamListener(new CopyStreamAdapter() {
                    });
                    // Later sources replace earlier ones: sourcePath wins over image, and image
                    // wins over data. An entry with both data and sourcePath uploads the file.
                    if (entry.data != null) {
                        in = new ByteArrayInputStream(entry.data);
                        totalBytes = in.available();
                        ftp.setFileType(FTP.BINARY_FILE_TYPE);
                        noSource = false;
                    }
                    if (entry.image != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Bitmaps are sent as JPEG at quality 50.
                        entry.image.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        in = new ByteArrayInputStream(out.toByteArray());
                        totalBytes = in.available();
                        ftp.setFileType(FTP.BINARY_FILE_TYPE);
                        noSource = false;
                    }
                    boolean completed = false;
                    if (entry.sourcePath != null) {
                        File source = new File(entry.sourcePath);
                        in = new FileInputStream(source);
                        // available() gives the bytes left in the file, which serve as the total
                        // for the percentage.
                        totalBytes = in.available();
                        ftp.setFileType(FTP.BINARY_FILE_TYPE);
                        noSource = false;
                    }
                    // Entries without any data source are skipped.
                    if (noSource) {
                        continue;
                    }
                    // destName is resolved against the server's current working directory.
                    OutputStream out = ftp.storeFileStream(entry.destName);
                    byte[] buffer = new byte[4096];
                    int copied = 0;
                    int read;
                    // Posts a progress update after each chunk. A 10000-byte source reports at
                    // 4096, 8192 and 10000 bytes.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        copied += read;
                        if (activity != null) {
                            activity.runOnUiThread(new ProgressUpdater(index, queue, copied, totalBytes, dialog, activity));
                        }
                    }
                    in.close();
                    out.close();
                    // Must follow closing the stream to finish the transfer and read the server's
                    // reply. False leaves the entry undone.
                    completed = ftp.completePendingCommand();
                    if (!completed) {
                        continue;
                    }
                    entry.done = true;
                } catch (Exception e) {
                    entry.done = false;
                    overallOk = false;
                }
            }
            // sent: the next upload starts with an empty queue (the sent entries stay in exported)
            FileExporter.queue = new ArrayList<>();
            // Errors while logging out or disconnecting are ignored and do not change the result.
            if (ftp.isConnected()) {
                try {
                    ftp.logout();
                    ftp.disconnect();
                } catch (IOException ex) {
                }
            }
            return overallOk;
        }

        @Override
        protected Boolean doInBackground(ArrayList<ExportEntry>... lists) {
            throw new AbstractMethodError();
        }
    }

    /**
     * One upload item: a destination name plus one of bitmap, bytes or file path. exportFiles sets
     * done.
     */
    public static class ExportEntry {
        public Bitmap image;
        public String destName;
        public boolean done;
        public byte[] data;
        public String sourcePath;

        public ExportEntry() {
            this.data = null;
            this.image = null;
            this.sourcePath = null;
            this.destName = "";
        }
    }
}
