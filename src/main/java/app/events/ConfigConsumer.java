/*
 * Forwards host events to a HostStateManager, with the constructor's kind choosing which event
 * this consumer handles: 0 for configuration changes, 1 for memory trim levels, 2 for multi-window
 * changes and any other value for picture-in-picture changes. Every branch forwards only while the
 * manager reports the host as active. When the host is not active, the event is dropped.
 */
package app.events;

import android.content.res.Configuration;

import app.functional.ValueConsumer;
import app.tasks.MultiWindowModeInfo;
import app.tasks.PipModeInfo;

public final class ConfigConsumer implements ValueConsumer {
    public final int kind;
    public final HostStateManager manager;

    public ConfigConsumer(HostStateManager hostStateManager, int kind) {
        this.kind = kind;
        this.manager = hostStateManager;
    }

    @Override
    public final void accept(Object obj) {
        // The value is cast to the type the kind expects, so a value of the wrong type throws
        // ClassCastException before the active check runs.
        switch (this.kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                HostStateManager hostManager = this.manager;
                if (hostManager.isHostActive()) {
                    // The Configuration itself is not passed on; its arrival only triggers the
                    // manager's refresh.
                    hostManager.onConfigurationChanged(false);
                    return;
                }
                return;
            case 1:
                Integer level = (Integer) obj;
                HostStateManager hostManager2 = this.manager;
                if (hostManager2.isHostActive()) {
                    // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                    if (level.intValue() != 80) {
                        return;
                    }
                    // Any other level, for example 60, returns above without calling the manager.
                    hostManager2.onLowMemory(false);
                    return;
                }
                return;
            case 2:
                MultiWindowModeInfo multiWindowInfo = (MultiWindowModeInfo) obj;
                HostStateManager hostManager3 = this.manager;
                if (hostManager3.isHostActive()) {
                    hostManager3.onMultiWindowModeChanged(multiWindowInfo.enabled, false);
                    return;
                }
                return;
            default:
                PipModeInfo pipInfo = (PipModeInfo) obj;
                HostStateManager hostManager4 = this.manager;
                if (hostManager4.isHostActive()) {
                    hostManager4.onPictureInPictureModeChanged(pipInfo.enabled, false);
                    return;
                }
                return;
        }
    }
}
