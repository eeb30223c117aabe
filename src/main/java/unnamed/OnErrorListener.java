package unnamed;

/** Told when the video view cannot play its media. */
public interface OnErrorListener {
    boolean onError(Exception e);
}
