/*
 * Checks RetryPolicy(2, 5000) on a source that fails on every subscription. With the computation
 * scheduler swapped for a virtual clock, each retry comes exactly 5000 ms after the last failure,
 * two retries are made, and the third attempt's error reaches the observer.
 */
package com.app.http;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

public class RetryPolicyTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useClock() {
        // Puts the retry delays on the virtual clock so advanceTimeBy decides when they end;
        // resetClock removes the hook for other tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void retriesTheGivenTimesTheDelayApartThenPassesTheLastErrorOn() {
        // An array so the lambda can count subscriptions; the message carries the count, which
        // shows whose error arrived.
        int[] attempts = {0};
        TestObserver<Object> observer = Observable.defer(() -> Observable.error(new IOException("attempt " + ++attempts[0])))
                .retryWhen(new RetryPolicy(2, 5000))
                .test();
        assertEquals(1, attempts[0]);
        clock.advanceTimeBy(4999, MILLISECONDS);
        assertEquals(1, attempts[0]);
        clock.advanceTimeBy(1, MILLISECONDS);
        assertEquals(2, attempts[0]);
        observer.assertNoErrors();
        clock.advanceTimeBy(5000, MILLISECONDS);
        assertEquals(3, attempts[0]);
        observer.assertError(e -> e.getMessage().equals("attempt 3"));
        // An hour later still three: nothing retries past the limit.
        clock.advanceTimeBy(1, HOURS);
        assertEquals(3, attempts[0]);
    }
}
