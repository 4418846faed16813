package options;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The options a speed test runs with. The test takes none beyond its defaults, so the JSON form
 * is empty and the log leaves the "TestOptions" key out.
 */
public final class TestOptions implements Serializable {
    public final int kind;

    public TestOptions(int kind) {
        this.kind = kind;
    }

    public static JSONObject toJson() {
        return new JSONObject();
    }
}
