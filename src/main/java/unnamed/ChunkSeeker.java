/*
 * Runs a byte-range binary search for a target timestamp in a seekable input. startSeek creates a
 * SeekOperation bounded by the BinarySearchSeekMap built in the constructor, and searchSeek must
 * then be called again and again. Each call either narrows the floor and ceiling byte positions,
 * using the TimestampSearcher's result for the data at the next probe position, or asks the caller
 * to move the input. The search ends when the window shrinks to the threshold or the searcher
 * returns a final result. The operation is then dropped and the searcher notified.
 */
package unnamed;

import java.io.IOException;

public class ChunkSeeker {
	protected final TimestampSearcher chunkSource;
	protected final BinarySearchSeekMap index;
	private final int threshold;
	protected SeekOperation segment;

	protected ChunkSeeker(SeekTimestampConverter boxParser, TimestampSearcher chunkSource, long duration, long timeUs, long dataSize, long dataPosition, long dataSize1, long timeUs1, int threshold) {
		this.chunkSource = chunkSource;
		this.threshold = threshold;
		this.index = new BinarySearchSeekMap(boxParser, duration, 0L, dataSize, dataPosition, dataSize1, timeUs1);
	}

	// Returns 0 if the input is already at the position, otherwise stores it in the holder and returns 1.
	protected static final int resolvePosition(SeekableInput localDataInputWrapper, long timeUs, PositionHolder position) {
		if(timeUs == localDataInputWrapper.getPosition()) {
			return 0;
		}
		else {
			position.position = timeUs;
			return 1;
		}
	}

	// Skips forward only when the target lies at most 256 KiB ahead of the current position.
	protected static final boolean skipSmall(SeekableInput localDataInputWrapper, long timeUs) throws IOException {
		long skipBytes = timeUs - localDataInputWrapper.getPosition();
		if(skipBytes >= 0L && skipBytes <= 262144L) {
			localDataInputWrapper.skipFully(((int)skipBytes));
			return true;
		}
		else {
			return false;
		}
	}

	public final SeekMapping getSeekMap() {
		return this.index;
	}

	public final void startSeek(long timeUs) {
		// A repeated request for the same time keeps the running operation and its narrowed window
		// instead of restarting from the full range.
		if(this.segment == null || this.segment.getSeekTimeUs() != timeUs) {
			BinarySearchSeekMap seekMap = this.index;
			this.segment = new SeekOperation(timeUs, seekMap.getPositionUs(timeUs), 0L, seekMap.getDurationUs(), seekMap.getFloorBytePosition(), seekMap.getCeilingBytePosition(), seekMap.getApproxBytesPerFrame());
		}
	}

	public final boolean isSeeking() {
		return this.segment != null;
	}

	public final int searchSeek(SeekableInput localDataInputWrapper, PositionHolder position) throws IOException {
		while(true) {
			SeekOperation segment = this.segment;
			// Throws NullPointerException if startSeek wasn't called or the last search has
			// already finished.
			segment.getClass();
			long floorPosition = segment.getFloorBytePosition();
			long ceilingPosition = segment.getCeilingBytePosition();
			long nextPosition = segment.getNextSearchBytePosition();
			// Stops once the window is no wider than threshold: with threshold 100, floor 1000 and
			// ceiling 1050, the seek settles at byte 1000.
			if(ceilingPosition - floorPosition <= ((long)this.threshold)) {
				this.finishSeek(false, floorPosition);
				return ChunkSeeker.resolvePosition(localDataInputWrapper, floorPosition, position);
			}

			// A probe behind the input or too far ahead makes the caller seek there and call
			// again; at position 0 with a probe at 300000, it returns 1 with 300000 in the holder.
			if(!ChunkSeeker.skipSmall(localDataInputWrapper, nextPosition)) {
				return ChunkSeeker.resolvePosition(localDataInputWrapper, nextPosition, position);
			}

			// Peeking restarts from the current read position, so the searcher sees the data at
			// the probe.
			localDataInputWrapper.resetPeekPosition();
			TimestampSearchResult result = this.chunkSource.searchForTimestamp(localDataInputWrapper, segment.getTargetTimePosition());
			// Results -2 and -1 narrow the window and loop again; -3 and every other type end the
			// search.
			switch(result.getType()) {
				case -3: {
					this.finishSeek(false, nextPosition);
					return ChunkSeeker.resolvePosition(localDataInputWrapper, nextPosition, position);
				}
				case -2: {
					segment.updateFloor(result.getTimestampToUpdate(), result.getBytePositionToUpdate());
					break;
				}
				case -1: {
					segment.updateCeiling(result.getTimestampToUpdate(), result.getBytePositionToUpdate());
					break;
				}
				default: {
					// Moves to the reported byte position when it lies close enough ahead;
					// otherwise resolvePosition below asks the caller to seek there.
					ChunkSeeker.skipSmall(localDataInputWrapper, result.getBytePositionToUpdate());
					this.finishSeek(true, result.getBytePositionToUpdate());
					return ChunkSeeker.resolvePosition(localDataInputWrapper, result.getBytePositionToUpdate(), position);
				}
			}
		}
	}

	/**
	 * Clears the operation, so isSeeking turns false and startSeek is needed before the next
	 * search, then tells the searcher.
	 */
	protected final void finishSeek(boolean success, long position) {
		this.segment = null;
		this.chunkSource.onSeekFinished();
	}
}
