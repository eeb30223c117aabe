/*
 * Cycles a state among 0, 1 and 2, skipping states the allowedModes bit mask forbids; state 0 is
 * always allowed.
 */
package unnamed;

@Deprecated
public final class StateCycler {

    /**
     * From state 1 with allowedModes 1, candidate 2 fails (1 & 2 is 0) and candidate 0 is
     * returned.
     */
    public static int findNextState(int currentState, int allowedModes) {
        for (int offset = 1; offset <= 2; offset++) {
            int candidate = (currentState + offset) % 3;
            if (isStateAllowed(candidate, allowedModes)) {
                return candidate;
            }
        }
        return currentState;
    }

    public static boolean isStateAllowed(int state, int allowedModes) {
        switch (state) {
            case 0:
                return true;
            case 1:
                return (allowedModes & 1) != 0;
            case 2:
                return (allowedModes & 2) != 0;
            default:
                return false;
        }
    }
}
