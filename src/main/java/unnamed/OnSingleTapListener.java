package unnamed;

/** Told when the gesture view is tapped without a swipe. */
public interface OnSingleTapListener {
    void onSingleTap();
}
