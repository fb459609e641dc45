// Stand-in for an online database-backup library (shrunk name com.github.a.a.a_2), not served by Maven Central: keeps a copy of the app's database file in a folder on the device.
package com.github.a.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up and restores one SQLiteOpenHelper's database file. The backup is the file
 * backup/&lt;database name&gt; under the app's external files folder (the internal files folder
 * when there is none). All calls run on the calling thread.
 */
public class a_2 {

    private static final String TAG = "DatabaseBackup";

    /** Logs each step when true. */
    public static boolean h;

    private static a_2 last;

    private final Context context;
    private final SQLiteOpenHelper db;
    private final b_2 callback;

    private a_2(Context context, SQLiteOpenHelper db, b_2 callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.db = db;
        this.callback = callback;
    }

    /** Makes the manager for this database; the last one made serves the static a(). */
    public static a_2 a(Context context, SQLiteOpenHelper db, b_2 callback) {
        last = new a_2(context, db, callback);
        return last;
    }

    /** Looks for a backup and tells the last manager's callback: a(stream) if found, else B_(). */
    public static void a() {
        a_2 manager = last;
        if (manager == null) {
            log("no backup manager made yet");
            return;
        }
        File copy = manager.backupFile();
        if (copy.isFile()) {
            try {
                log("backup found: " + copy);
                manager.callback.a(new FileInputStream(copy));
                return;
            } catch (FileNotFoundException e) {
                log("backup unreadable: " + e);
            }
        }
        log("no backup at " + copy);
        manager.callback.B_();
    }

    /** Copies the database file to the backup folder now. */
    public void b() {
        try {
            // Opening makes sure the file exists; the checkpoint moves a write-ahead log into it.
            checkpoint(db.getReadableDatabase());
            File source = context.getDatabasePath(db.getDatabaseName());
            File target = backupFile();
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            copy(new FileInputStream(source), target);
            log("backed up " + source + " to " + target);
        } catch (IOException | RuntimeException e) {
            log("backup failed: " + e);
        }
    }

    /** Closes the database and writes the stream over its file; false when writing fails. */
    public boolean a(InputStream in) {
        db.close();
        File target = context.getDatabasePath(db.getDatabaseName());
        try {
            // Old journal files would belong to the replaced database.
            new File(target.getPath() + "-wal").delete();
            new File(target.getPath() + "-shm").delete();
            new File(target.getPath() + "-journal").delete();
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            copy(in, target);
            log("restored " + target);
            return true;
        } catch (IOException e) {
            log("restore failed: " + e);
            return false;
        }
    }

    private static void checkpoint(SQLiteDatabase database) {
        try {
            Cursor cursor = database.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            cursor.moveToFirst();
            cursor.close();
        } catch (RuntimeException e) {
            log("checkpoint skipped: " + e);
        }
    }

    private File backupFile() {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(base, "backup"), db.getDatabaseName());
    }

    private static void copy(InputStream in, File target) throws IOException {
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void log(String message) {
        if (h) {
            Log.d(TAG, message);
        }
    }
}
