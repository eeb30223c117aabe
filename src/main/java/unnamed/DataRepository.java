package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Runs the screens' queries off the main thread and keeps their subscriptions until shutdown.
 */
public class DataRepository {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DataRepository(IoExecutors io, ExecutorProvider main) {
    }

    public <R> Observable<R> fromSupplier(Callable<R> supplier) {
        return Observable.fromCallable(supplier);
    }

    /** Runs the task on the IO scheduler and reports to the observer on the main thread. */
    public <T> void execute(Callable<T> task, RxObserver<T> observer) {
        addDisposable(fromSupplier(task).subscribeOn(IoExecutors.io())
                .observeOn(ExecutorProvider.main()).subscribeWith(observer));
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void shutdown() {
        disposables.clear();
    }
}
