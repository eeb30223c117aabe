package unnamed;

/** Told when the video view has its first video output. */
public interface OnPreparedListener {
    void onPrepared();
}
