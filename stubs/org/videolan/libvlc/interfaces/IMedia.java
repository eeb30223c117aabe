// Stand-in for libVLC 4's IMedia: a media handle with its Track and Slave types.
package org.videolan.libvlc.interfaces;

public interface IMedia {
    boolean isReleased();

    void release();

    class Track {
        public static class Type {
            public static final int Unknown = -1, Audio = 0, Video = 1, Text = 2;
        }

        public final int type;
        /** The track id, e.g. "audio/0". */
        public final String id;
        /** The track name, null when the media names none. */
        public final String name;

        public Track(int type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }

    class Slave {
        public static class Type {
            public static final int Subtitle = 0, Audio = 1;
        }
    }
}
