/*
 * Base for a stream stage between an upstream subscription and a downstream subscriber. Requests
 * and cancellation go upstream. Queue queries go to the upstream's fused queue. Terminal events go
 * downstream at most once, guarded by done. onSubscribe must run first, since cancel, request,
 * clear and isEmpty read the fields it sets.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class BasicFuseableSubscriber<T, R> implements FlowSubscriber<T>, FusedQueueSubscription<R> {
    protected boolean done;
    protected final FlowSubscriber<? super R> downstream;
    protected FlowSubscription upstream;
    protected FusedQueueSubscription<T> queueSubscription;
    protected int sourceMode;

    public BasicFuseableSubscriber(FlowSubscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    @Override
    public void clear() {
        this.queueSubscription.clear();
    }

    /**
     * Rethrows fatal errors first, then cancels upstream before reporting, so no further items
     * arrive after the error.
     */
    protected final void failAndCancel(Throwable th) {
        FatalErrors.throwIfFatal(th);
        this.upstream.cancel();
        onError(th);
    }

    @Override
    public boolean isEmpty() {
        return this.queueSubscription.isEmpty();
    }

    /**
     * Items are only pulled from this stage, never pushed into it.
     */
    @Override
    public final boolean offer(R obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    /**
     * A second terminal event is routed to the global error handler instead of downstream.
     */
    @Override
    public void onError(Throwable th) {
        if (this.done) {
            ErrorPlugins.onError(th);
            return;
        }
        this.done = true;
        this.downstream.onError(th);
    }

    protected void onStart() {
    }

    @Override
    public void request(long j) {
        this.upstream.request(j);
    }

    /**
     * When a subclass returns false, downstream never receives onSubscribe.
     */
    protected boolean shouldStart() {
        return true;
    }

    @Override
    public final void onSubscribe(FlowSubscription subscription) {
        // RxJava's validate rejects a second subscription while one is already set.
        if (SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            if (subscription instanceof FusedQueueSubscription) {
                this.queueSubscription = (FusedQueueSubscription<T>) subscription;
            }
            if (shouldStart()) {
                this.downstream.onSubscribe(this);
                onStart();
            }
        }
    }

    /**
     * Returns 0 without negotiating when upstream offers no fused queue or the requested mode has
     * bit 4 set; sourceMode changes only for a nonzero result.
     */
    protected final int requestFusion(int mode) {
        FusedQueue queue = this.queueSubscription;
        if (queue != null && (mode & 4) == 0) {
            int f = queue.negotiateFusion(mode);
            if (f != 0) {
                this.sourceMode = f;
            }
            return f;
        }
        return 0;
    }
}
