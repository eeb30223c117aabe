package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Opens files and content URIs for reading by descriptor; null when they cannot be opened.
 */
public final class FileDescriptorOpener {
    public static FileDescriptor openUri(Context context, Uri uri, String mode) {
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, mode);
            return pfd != null ? pfd.getFileDescriptor() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static FileDescriptor openFile(File file) {
        try {
            return new FileInputStream(file).getFD();
        } catch (Exception e) {
            return null;
        }
    }
}
