/*
 * Keeps the current ScopedContext per thread, storing ROOT as null so a thread with no value
 * reports ROOT. attach returns the previous context, which callers hand back to detach to restore
 * it.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

final class ThreadLocalContextStorage extends ScopedContext.Storage {
    private static final Logger logger = Logger.getLogger(ThreadLocalContextStorage.class.getName());
    static final ThreadLocal<ScopedContext> current = new ThreadLocal<ScopedContext>();

    ThreadLocalContextStorage() {
    }

    @Override
    public ScopedContext current() {
        ScopedContext result = current.get();
        if (result == null) {
            return ScopedContext.ROOT;
        }
        return result;
    }

    @Override
    public void detach(ScopedContext toAttach, ScopedContext toRestore) {
        // A mismatch is logged with a stack trace, but the restore below still happens.
        if (current() != toAttach) {
            logger.log(Level.SEVERE, "Context was not attached when detaching",
                    new Throwable().fillInStackTrace());
        }
        if (toRestore != ScopedContext.ROOT) {
            current.set(toRestore);
        } else {
            current.set(null);
        }
    }

    @Override
    public ScopedContext attach(ScopedContext toAttach) {
        ScopedContext toReturn = current();
        current.set(toAttach);
        return toReturn;
    }
}
