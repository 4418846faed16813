/*
 * Copies the entries into a new, mutable LinkedHashMap that keeps their order, wraps the copy in a
 * separate snapshot, runs the transform on it and returns that copy.
 */
package app.datastore.prefs

import java.util.Collections
import java.util.LinkedHashMap

suspend fun PreferencesSnapshot.mutableCopy(
    transform: suspend PreferencesSnapshot.() -> Unit
): PreferencesSnapshot {
    val wrapped = PreferencesSnapshot(
        LinkedHashMap(Collections.unmodifiableMap(preferencesMap)),
        false
    )
    transform.invoke(wrapped)
    return wrapped
}
