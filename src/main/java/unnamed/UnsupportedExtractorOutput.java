/*
 * ExtractorSink whose three methods all throw UnsupportedOperationException, so any call to track,
 * endTracks or seekMap fails.
 */
package unnamed;

final class UnsupportedExtractorOutput implements ExtractorSink {
  @Override
  public final TrackSink track(int id, int type) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void endTracks() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void seekMap(SeekMap seekMap) {
    throw new UnsupportedOperationException();
  }
}
