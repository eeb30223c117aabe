// Stand-in for libVLC's Media (native code, not usable here): a source (URI, file descriptor) whose MP4 header gives the length and tracks.
package org.videolan.libvlc;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Media implements IMedia {
    private static final String[] KINDS = {"audio", "video", "spu"};
    private final LibVLC libVLC;
    private Uri uri;
    private FileDescriptor fd;
    private AssetFileDescriptor afd;
    private boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public Media(LibVLC libVLC, FileDescriptor fd) {
        this.libVLC = libVLC;
        this.fd = fd;
    }

    public Media(LibVLC libVLC, AssetFileDescriptor afd) {
        this.libVLC = libVLC;
        this.afd = afd;
    }

    /**
     * Ignored here; libVLC uses these flags to choose hardware or software decoding.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
    }

    private InputStream open() throws IOException {
        // A descriptor is read but left open: closing it is its owner's part.
        if (fd != null) return new FileInputStream(fd) {
            @Override
            public void close() {
            }
        };
        if (afd != null) return afd.createInputStream();
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) return new FileInputStream(uri.getPath());
        if (scheme.startsWith("http")) {
            URLConnection c = new java.net.URL(uri.toString()).openConnection();
            if (libVLC.userAgent != null) c.setRequestProperty("User-Agent", libVLC.userAgent);
            return c.getInputStream();
        }
        return libVLC.context.getContentResolver().openInputStream(uri);
    }

    /** Reads the source up to its 'moov' box: the length in ms (-1 when unreadable) and the tracks. */
    long probe(List<Track> tracks) {
        // Only MP4 is understood: another container gives -1, which MediaPlayer turns into
        // EncounteredError, whereas libVLC demuxes most formats.
        try (DataInputStream in = new DataInputStream(open())) {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type == 0x6d6f6f76) { // moov
                    byte[] moov = new byte[(int) (size - header)];
                    in.readFully(moov);
                    return parseMoov(moov, tracks);
                }
                if (size < header) return -1;
                for (long left = size - header; left > 0; ) {
                    long n = in.skip(left);
                    if (n <= 0) return -1;
                    left -= n;
                }
            }
        } catch (Exception e) {
            return -1;
        }
    }

    private static long parseMoov(byte[] m, List<Track> tracks) {
        long length = -1;
        int[] counts = new int[3];
        for (int p = 0, size; p + 8 <= m.length && (size = u32(m, p)) >= 8; p += size) {
            String type = str(m, p + 4);
            if (type.equals("mvhd")) {
                boolean v1 = m[p + 8] == 1;
                long scale = u32(m, v1 ? p + 28 : p + 20);
                long duration = v1 ? ((long) u32(m, p + 32) << 32 | u32(m, p + 36) & 0xffffffffL) : u32(m, p + 24) & 0xffffffffL;
                length = scale > 0 ? duration * 1000 / scale : -1;
            } else if (type.equals("trak")) {
                int mdia = child(m, p + 8, p + size, "mdia");
                int hdlr = mdia < 0 ? -1 : child(m, mdia + 8, mdia + u32(m, mdia), "hdlr");
                if (hdlr < 0) continue;
                String handler = str(m, hdlr + 16);
                int kind = handler.equals("soun") ? Track.Type.Audio : handler.equals("vide") ? Track.Type.Video
                        : handler.matches("text|sbtl|subt") ? Track.Type.Text : -1;
                // Tracks get no name here, whereas libVLC reports each track's name or language
                // from the media.
                if (kind >= 0) tracks.add(new Track(kind, KINDS[kind] + "/" + counts[kind]++, null));
            }
        }
        return length;
    }

    /** The offset of the first child box of that type between from and to, else -1. */
    private static int child(byte[] m, int from, int to, String type) {
        for (int p = from, size; p + 8 <= to && (size = u32(m, p)) >= 8; p += size) {
            if (str(m, p + 4).equals(type)) return p;
        }
        return -1;
    }

    private static int u32(byte[] m, int p) {
        return (m[p] & 255) << 24 | (m[p + 1] & 255) << 16 | (m[p + 2] & 255) << 8 | m[p + 3] & 255;
    }

    private static String str(byte[] m, int p) {
        return new String(m, p, 4, StandardCharsets.ISO_8859_1);
    }
}
