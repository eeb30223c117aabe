/*
 * Seek map that converts a requested time with its TimeConverter, then passes it to
 * SeekPositionCalculator with the stored duration, offset and data bounds to get a byte position.
 * isSeekable returns true and every lookup returns one point as both sides of the result. The
 * remaining getters return values fixed at construction.
 */
package unnamed;

public final class SeekableTimeMap implements SeekMap {

  private final TimeConverter seekSource;
  private final long startUs;
  private final long durationUs;
  private final long positionOffsetUs;
  private final long dataStartUs;
  private final long dataEndUs;

  public SeekableTimeMap(TimeConverter seekSource, long startUs, long topQualityBitrate, long durationUs, long positionOffsetUs, long dataStartUs, long dataEndUs) {
    this.seekSource = seekSource;
    this.startUs = startUs;
    this.durationUs = durationUs;
    this.positionOffsetUs = positionOffsetUs;
    this.dataStartUs = dataStartUs;
    this.dataEndUs = dataEndUs;
  }

  @Override
  public final SeekPoints getSeekPoints(long timeUs) {
    // The converted time goes to the calculator together with the literal 0 and the stored
    // duration, position offset and data range.
    long bytePosition = SeekPositionCalculator.nextBytePosition(seekSource.toTargetTime(timeUs), 0, durationUs, positionOffsetUs, dataStartUs, dataEndUs);
    // The point pairs the caller's original timeUs, not the converted time, with the computed byte
    // position.
    SeekPoint seekPoint= new SeekPoint(timeUs, bytePosition);
    // The same point fills both slots, so no pair of points brackets the target.
    return new SeekPoints(seekPoint, seekPoint);
  }

  /**
   * Returns the converted time without any byte position lookup.
   */
  public final long getPositionUs(long timeUs) {
     return this.seekSource.toTargetTime(timeUs);
  }

  final long getDurationUs() {
    return this.durationUs;
  }

  final long getDataStartUs() {
    return this.dataStartUs;
  }

  final long getDataEndUs() {
    return this.dataEndUs;
  }

  @Override
  public final long getStartUs() {
    return this.startUs;
  }

  @Override
  public final boolean isSeekable() {
    return true;
  }

  final long getPositionOffsetUs() {
    return this.positionOffsetUs;
  }
}
