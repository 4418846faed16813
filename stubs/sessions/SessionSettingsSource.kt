// Stand-in (Firebase Sessions internals carried by the first commit): only the members its callers use.
package sessions

import kotlin.time.Duration

interface SessionSettingsSource {
    fun sessionEnabled(): Boolean?

    fun samplingRate(): Double?

    fun sessionRestartTimeout(): Duration?

    suspend fun updateSettings()
}
