package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Opens files and content URIs for reading by descriptor, which the caller closes; null when they cannot be opened.
 */
public final class FileDescriptorOpener {
    public static ParcelFileDescriptor openUri(Context context, Uri uri, String mode) {
        try {
            return context.getContentResolver().openFileDescriptor(uri, mode);
        } catch (Exception e) {
            return null;
        }
    }

    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            return null;
        }
    }
}
