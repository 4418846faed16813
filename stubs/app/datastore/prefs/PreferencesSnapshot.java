// Stand-in for DataStore Preferences' MutablePreferences (not on the class path): just the members
// that app/datastore/prefs calls.
package app.datastore.prefs;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreferencesSnapshot {
    public final Map<Object, Object> preferencesMap;
    public final AtomicBoolean frozen;

    public PreferencesSnapshot(Map<Object, Object> preferencesMap, boolean frozen) {
        this.preferencesMap = preferencesMap;
        this.frozen = new AtomicBoolean(frozen);
    }
}
