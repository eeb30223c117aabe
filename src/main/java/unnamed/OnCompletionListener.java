package unnamed;

/** Told when the video view reached the end of its media. */
public interface OnCompletionListener {
    void onCompletion();
}
