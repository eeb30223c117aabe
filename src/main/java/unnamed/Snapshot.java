/*
 * Pairs a State with an array of offsets, and the copy constructor copies both.
 */
package unnamed;

import java.util.Arrays;

final class Snapshot {

  final State state;
  final long[] offsets;

  Snapshot(State state, long[] longs) {
      this.state = state;
      offsets = longs;
  }

  Snapshot(Snapshot snapshot) {
      state = new State(snapshot.state);
      // copyOf always yields exactly ten entries, padding with zeros or cutting off the extra
      // entries.
      offsets = Arrays.copyOf(snapshot.offsets, 10);
  }
}
