/*
 * Rows live in an in-memory SQLite database and come only from index() or insert(), so they vanish
 * with the provider, whereas a device's media provider keeps its index on disk and fills it from
 * the media scanner.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (authority "media"), which a device has and Robolectric
 * lacks: it indexes the video files under one folder into SQLite (each directory is a bucket) and
 * answers query, update, delete and openFile for MediaStore.Video.Media's content URIs.
 * The start command and the tests register it and call {@link #index(File)}.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " duration INTEGER, size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " mime_type TEXT, width INTEGER, height INTEGER, resolution TEXT)");
        return true;
    }

    /** Scans the folder and its subfolders, as the media scanner does, and returns the count added. */
    public int index(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            if (f.isDirectory()) {
                count += index(f);
                continue;
            }
            String mime = mimeOf(f.getName());
            if (mime == null) continue;
            String name = f.getName();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", name);
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            v.put("bucket_id", f.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", f.getParentFile().getName());
            v.put("size", f.length());
            // date_added is taken from the file's modification time, in seconds, whereas the
            // device's provider stamps the time the file entered its index.
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("mime_type", mime);
            // Only the MP4 box layout is parsed here, whereas the device's scanner reads duration
            // and size from the other listed containers too.
            long[] info = readMp4(f);
            v.put("duration", info[0]);
            if (info[1] > 0) {
                v.put("width", info[1]);
                v.put("height", info[2]);
                v.put("resolution", info[1] + "\u00d7" + info[2]);
            }
            db.insert(TABLE, null, v);
            count++;
        }
        return count;
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "avi": return "video/avi";
            case "ts": return "video/mp2t";
            default: return null;
        }
    }

    /** Duration in ms and the first track's width and height, read from the MP4 boxes (0 if none). */
    private static long[] readMp4(File f) {
        long[] out = new long[3];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            walk(in, f.length(), out);
        } catch (IOException ignored) {
            // not an MP4 or cut short: what was read so far stays
        }
        return out;
    }

    private static void walk(DataInputStream in, long end, long[] out) throws IOException {
        long pos = 0;
        while (pos + 8 <= end) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            if (size < 8) return;
            long body = size - 8;
            if (type.equals("moov") || type.equals("trak")) {
                walk(in, body, out);
            } else if (type.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                out[0] = scale > 0 ? duration * 1000 / scale : 0;
                in.skipBytes((int) (body - (version == 1 ? 32 : 20)));
            } else if (type.equals("tkhd") && out[1] == 0) {
                in.skipBytes((int) body - 8);
                out[1] = in.readInt() >> 16;
                out[2] = in.readInt() >> 16;
            } else {
                in.skipBytes((int) body);
            }
            pos += size;
        }
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        if (id == null) return selection;
        String byId = "_id=" + Long.parseLong(id);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(TABLE, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(TABLE, values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(TABLE, where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(TABLE, null, values)));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // The mode is ignored and the file always opens read-only, whereas the device's
            // provider honours write modes for files the app may change.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
