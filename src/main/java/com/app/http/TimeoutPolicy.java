package com.app.http;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * For compose: fails with a TimeoutException when the first item takes longer than
 * firstTimeoutMs, or a later item longer than nextTimeoutMs after the one before.
 */
public class TimeoutPolicy<T> implements ObservableTransformer<T, T> {
    private final long firstTimeoutMs;
    private final long nextTimeoutMs;

    public TimeoutPolicy(long firstTimeoutMs, long nextTimeoutMs) {
        this.firstTimeoutMs = firstTimeoutMs;
        this.nextTimeoutMs = nextTimeoutMs;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // The first timer starts at subscription, and each later one starts when an item arrives.
        // For example, 5000 and 1000 allow 5 s to the first item, then 1 s between items.
        return upstream.timeout(Observable.timer(firstTimeoutMs, TimeUnit.MILLISECONDS),
                item -> Observable.timer(nextTimeoutMs, TimeUnit.MILLISECONDS));
    }
}
