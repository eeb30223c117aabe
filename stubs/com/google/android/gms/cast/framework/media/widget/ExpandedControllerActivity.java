// Stand-in for the Cast SDK's ExpandedControllerActivity: the full-screen controller of the cast media,
// here its title and a play/pause button; it closes when no session is connected.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;

import unnamed.CastRemoteClient;
import unnamed.CastState;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastState session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            finish();
            return;
        }
        CastRemoteClient client = session.getRemoteClient();
        MediaInfo info = client.getMediaInfo();
        TextView title = new TextView(this);
        // Set once from the current media; unlike the Cast SDK's controller, which follows status
        // updates, this stub never refreshes it.
        title.setText(info != null && info.getMetadata() != null ? info.getMetadata().getString(MediaMetadata.KEY_TITLE) : session.getDeviceName());
        Button toggle = new Button(this);
        toggle.setText(client.getPlayerState() == CastRemoteClient.PLAYER_STATE_PLAYING ? "Pause" : "Play");
        toggle.setOnClickListener(v -> {
            client.togglePlayback();
            toggle.setText(client.getPlayerState() == CastRemoteClient.PLAYER_STATE_PLAYING ? "Pause" : "Play");
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(toggle);
        setContentView(root);
    }
}
