/*
 * Turns an envelope whose data is a paged object into its list and total, and passes both to
 * onSuccess.
 */
package com.gartaro.http.observer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Envelope whose data is {"total":N,"list":[T...]}. */
public abstract class BaseListTotalObserver<T> extends EnvelopeObserver {

    public abstract void onSuccess(List<T> data, int total);

    @Override
    final Runnable read(JsonElement data) {
        JsonObject page = data.getAsJsonObject();
        // If total is missing, page.get returns null and this line throws. total comes from its
        // own field, so {"total":12,"list":[ten items]} gives onSuccess 12 with a list of size 10.
        int total = page.get("total").getAsInt();
        List<T> list = GSON.fromJson(page.get("list"), TypeToken.getParameterized(List.class, dataType()).getType());
        // Both values are parsed before the Runnable is built; onSuccess sees them only when the
        // Runnable runs.
        return () -> onSuccess(list, total);
    }
}
