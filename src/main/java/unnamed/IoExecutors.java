/*
 * Hands out RxJava's shared IO scheduler through a static call; the singleton instance carries no
 * state of its own.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The background (IO) scheduler.
 */
public final class IoExecutors {
    private static final IoExecutors INSTANCE = new IoExecutors();

    public static IoExecutors getInstance() {
        return INSTANCE;
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
