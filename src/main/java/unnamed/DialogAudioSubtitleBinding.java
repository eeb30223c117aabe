package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnotix.mediaplayer.R;

/**
 * The views of the track dialog (dialog_audio_subtitle): a section with a list per track type.
 */
public final class DialogAudioSubtitleBinding implements ViewBindingHolder {
    private final View root;
    public final View videoSection, audioSection, captionSection;
    public final LinearLayout videoList, audioList, captionList;

    private DialogAudioSubtitleBinding(View root) {
        this.root = root;
        videoSection = root.findViewById(R.id.video_section);
        audioSection = root.findViewById(R.id.audio_section);
        captionSection = root.findViewById(R.id.caption_section);
        videoList = root.findViewById(R.id.video_list);
        audioList = root.findViewById(R.id.audio_list);
        captionList = root.findViewById(R.id.caption_list);
    }

    public static DialogAudioSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new DialogAudioSubtitleBinding(inflater.inflate(R.layout.dialog_audio_subtitle, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
