package unnamed;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one background result, delivered on the main thread.
 */
public abstract class RxObserver<T> extends DisposableObserver<T> {
}
