/*
 * Gson decodes data into T inside onNext's try, so bad data reaches onException; onSuccess runs
 * afterwards, outside that try.
 */
package com.gartaro.http.observer;

import com.google.gson.JsonElement;

/** Envelope whose data is one T. */
public abstract class BaseObserver<T> extends EnvelopeObserver {

    public abstract void onSuccess(T data);

    @Override
    final Runnable read(JsonElement data) {
        T value = GSON.fromJson(data, dataType());
        return () -> onSuccess(value);
    }
}
