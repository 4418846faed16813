/*
 * Runs a suspending transform on this snapshot, then sets the frozen flag on the returned
 * snapshot, not on the receiver.
 */
package app.datastore.prefs

suspend fun PreferencesSnapshot.editBlock(
    transform: suspend (PreferencesSnapshot) -> PreferencesSnapshot
): PreferencesSnapshot {
    return transform(this).apply { frozen.set(true) }
}
