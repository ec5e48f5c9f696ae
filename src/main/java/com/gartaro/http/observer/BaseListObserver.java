/*
 * Turns an envelope whose data is a JSON array into a List of the observer's element type and
 * passes it to onSuccess.
 */
package com.gartaro.http.observer;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Envelope whose data is a JSON array of T. */
public abstract class BaseListObserver<T> extends EnvelopeObserver {

    public abstract void onSuccess(List<T> data);

    @Override
    final Runnable read(JsonElement data) {
        // dataType() supplies the element class, so the parameterized List type survives erasure.
        // Parsing happens here, but onSuccess runs only when the returned Runnable is run.
        List<T> list = GSON.fromJson(data, TypeToken.getParameterized(List.class, dataType()).getType());
        return () -> onSuccess(list);
    }
}
