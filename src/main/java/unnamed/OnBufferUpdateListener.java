package unnamed;

/** A listener for buffering progress of the video view. */
public interface OnBufferUpdateListener {
}
