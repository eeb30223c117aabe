/*
 * Abstract source of elapsed time. getInstance returns one shared instance backed by
 * System.nanoTime, and the protected constructor lets subclasses supply other values.
 */
package unnamed;

public abstract class Clock {
    private static final Clock SYSTEM =
            new Clock() {
                @Override
                public long elapsedNanos() {
                    return System.nanoTime();
                }
            };

    protected Clock() {
    }

    public static Clock getInstance() {
        return SYSTEM;
    }

    public abstract long elapsedNanos();
}
