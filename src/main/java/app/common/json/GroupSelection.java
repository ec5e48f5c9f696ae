package app.common.json;

import com.google.gson.JsonArray;

/**
 * A JSON array of strings or objects, put into a RequestParams.
 */
public class GroupSelection {
    private final JsonArray jsonArray = new JsonArray();

    public void add(String value) {
        // A null string is stored as JSON null.
        jsonArray.add(value);
    }

    public void add(RequestParams value) {
        jsonArray.add(value.getJsonObject());
    }

    /**
     * The live array is returned, so values added after this call also show up through it.
     */
    public JsonArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public String toString() {
        return jsonArray.toString();
    }
}
