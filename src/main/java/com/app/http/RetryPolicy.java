package com.app.http;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes up to maxRetries times, delayMs after each error, then passes the
 * last error on.
 */
public class RetryPolicy implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delayMs;

    public RetryPolicy(int maxRetries, long delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // apply runs once for each subscription of retryWhen, so the count starts at zero each
        // time. It is an array so the lambda can change it.
        int[] retries = {0};
        // For example, with maxRetries 2, the first two errors each wait delayMs and resubscribe,
        // and the third error is passed on.
        return errors.flatMap(e -> ++retries[0] <= maxRetries
                ? Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                : Observable.error(e));
    }
}
