/*
 * Seek map for constant-bitrate data between start and end byte positions, where time in
 * microseconds is bytes times 8000000 divided by bitrate. Seeks snap down to multiples of
 * chunkSize. An end of -1 makes the stream unseekable with a fixed duration value.
 */
package unnamed;

public class ChunkIndexSeekMap implements SeekMap {
  private final long endPosition;
  private final int bitrate;
  private final long startPosition;
  private final int chunkSize;
  private final long durationUs;
  private final long dataSize;

  public ChunkIndexSeekMap(long endPosition, long startPosition, int bitrate, int chunkSize, boolean unusedFlag) {
    this.endPosition = endPosition;
    this.startPosition = startPosition;
    // A chunk size of -1 becomes 1.
    this.chunkSize = chunkSize == -1 ? 1 : chunkSize;
    this.bitrate = bitrate;
    if (endPosition == -1) {
      this.dataSize = -1;
      this.durationUs = -9223372036854775807L;
    } else {
      this.dataSize = endPosition - startPosition;
      this.durationUs = computeTimeUs(endPosition, startPosition, bitrate);
    }
  }

  private static long computeTimeUs(long position, long startPosition, int bitrate) {
    return Math.max(0L, position - startPosition) * 8000000L / bitrate;
  }

  /**
   * Example: bitrate 128000, start 100, end 16100, chunk 1000, target 530000 µs. The bytes are
   * 8480, snapped to 8000, giving position 8100 at 500000 µs. That is below the target, so the
   * next chunk, 9100 at 562500 µs, is returned too.
   */
  @Override
  public final SeekPoints getSeekPoints(long timeUs) {
    long size = this.dataSize;
    if (size == -1) {
      SeekPoint seekPoint = new SeekPoint(0L, this.startPosition);
      return new SeekPoints(seekPoint, seekPoint);
    }
    long bitProduct = this.bitrate * timeUs;
    long chunkCount = this.chunkSize;
    long chunkLength = bitProduct / 8000000 / chunkCount * chunkCount;
    if (size != -1) {
      // Keeps the seek point at least one chunk before the end of the data.
      chunkLength = Math.min(chunkLength, size - chunkCount);
    }
    long offset = Math.max(chunkLength, 0L);
    long position = this.startPosition + offset;
    long positionTimeUs = positionToTimeUs(position);
    SeekPoint seekPoint = new SeekPoint(positionTimeUs, position);
    if (this.dataSize != -1 && positionTimeUs < timeUs) {
      long nextPosition = position + chunkCount;
      if (nextPosition < this.endPosition) {
        return new SeekPoints(seekPoint, new SeekPoint(positionToTimeUs(nextPosition), nextPosition));
      }
    }
    return new SeekPoints(seekPoint, seekPoint);
  }

  public final long positionToTimeUs(long position) {
    return computeTimeUs(position, this.startPosition, this.bitrate);
  }

  @Override
  public final boolean isSeekable() {
    return this.dataSize != -1;
  }

  @Override
  public final long getDurationUs() {
    return this.durationUs;
  }
}
