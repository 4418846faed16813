package json;

import com.google.gson.Gson;

/** Gson with the class first: parse(SimpleLocation.class, json). */
public final class GsonParser {
    public final Gson gson = new Gson();

    public Object parse(Class type, String json) {
        return gson.fromJson(json, type);
    }

    public Object fromJson(Class type, String json) {
        return parse(type, json);
    }
}
