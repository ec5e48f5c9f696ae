/*
 * Wraps one Gson JsonObject that callers fill through the put overloads. Nested RequestParams and
 * GroupSelection values are stored as their JSON trees. Both toString and the Gson serializer
 * below hand back that same object.
 */
package app.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * A JSON object used as a request body or socket message. toString() is its JSON text, and Gson
 * writes it as the same object.
 */
@JsonAdapter(RequestParams.Serializer.class)
public class RequestParams {
    private final JsonObject jsonObject = new JsonObject();

    /**
     * Putting a key again overwrites the earlier value, and a null value is stored as JSON null.
     */
    public void put(String key, String value) {
        jsonObject.addProperty(key, value);
    }

    public void put(String key, Number value) {
        jsonObject.addProperty(key, value);
    }

    public void put(String key, RequestParams value) {
        jsonObject.add(key, value.getJsonObject());
    }

    public void put(String key, GroupSelection value) {
        jsonObject.add(key, value.getJsonArray());
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }

    /**
     * Without this adapter, Gson would write the wrapper's field and produce {"jsonObject":{...}}
     * instead of the bare object that request bodies need.
     */
    public static class Serializer implements JsonSerializer<RequestParams> {
        @Override
        public JsonElement serialize(RequestParams src, Type typeOfSrc, JsonSerializationContext context) {
            return src.getJsonObject();
        }
    }
}
