// Stand-in for libVLC's LibVLC (native code, not usable here): holds the context and options for Media and MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    final Context context;
    final ArrayList<String> options;
    String userAgent;
    private boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setUserAgent(String name, String http) {
        userAgent = http;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
