package com.gartaro.http.observer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Reads the one response envelope {"code":200,"msg":"...","data":...}. Code 200 hands data to the
 * subclass's form, any other code goes to onFail, an unreadable body to onException. onStart runs
 * at subscribe and onFinish at the end.
 */
abstract class EnvelopeObserver implements Observer<JsonElement> {
    /**
     * One shared instance serves every observer; Gson holds no per-call state.
     */
    static final Gson GSON = new Gson();

    public abstract void onStart();

    public abstract void onFail(String code, String msg);

    public abstract void onException(Throwable e);

    public abstract void onFinish();

    /** Turns data into the success call; throws when data does not fit. */
    abstract Runnable read(JsonElement data);

    /** The T of the anonymous subclass, e.g. LoginInfo for new BaseObserver<LoginInfo>() {}. */
    final Type dataType() {
        // Works only for a direct parameterized subclass. Any other kind throws
        // ClassCastException, which reaches onException because read runs inside onNext's try.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Fires once, before any body arrives. onFinish only comes from onComplete or onError,
        // never from onNext.
        onStart();
    }

    @Override
    public void onNext(JsonElement body) {
        String code;
        String msg;
        // Stays null for any code other than "200", which routes the body to onFail.
        Runnable success = null;
        try {
            // A body that is not an object, or one without "code", throws here and goes to
            // onException.
            JsonObject envelope = body.getAsJsonObject();
            // A number or a string both pass: {"code":200} and {"code":"200"} both give "200".
            code = envelope.get("code").getAsString();
            JsonElement msgElement = envelope.get("msg");
            // A missing or null msg becomes "", so onFail never receives a null message.
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            if ("200".equals(code)) {
                // Data is read only for "200". A failing reply's data is never parsed.
                success = read(envelope.get("data"));
            }
        } catch (RuntimeException e) {
            // A parse failure stops this body only. The stream continues, and onFinish still comes
            // from onComplete.
            onException(e);
            return;
        }
        // The success call runs outside the try, so an exception thrown by onSuccess itself is not
        // turned into onException.
        if (success != null) {
            success.run();
        } else {
            onFail(code, msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // onException comes before onFinish, so a loading indicator hides only after the error is
        // shown.
        onException(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
