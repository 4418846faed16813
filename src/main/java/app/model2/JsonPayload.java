/*
 * Pairs a JSON payload with a volatile entry list; only a non-null, non-empty list makes it report
 * data.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONObject;

public final class JsonPayload implements DataHolder {
    public volatile ArrayList entries;
    public JSONObject payload;

    @Override // DataHolder
    public final boolean hasData() {
        return this.entries != null && !this.entries.isEmpty();
    }
}
