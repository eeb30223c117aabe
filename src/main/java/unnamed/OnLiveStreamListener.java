package unnamed;

/** Told when the video view finds its media is a live stream. */
public interface OnLiveStreamListener {
    void onLiveStream();
}
