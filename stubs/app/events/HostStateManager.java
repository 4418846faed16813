// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.events;

public interface HostStateManager {
    boolean isHostActive();

    void onConfigurationChanged(boolean recursive);

    void onLowMemory(boolean recursive);

    void onMultiWindowModeChanged(boolean enabled, boolean recursive);

    void onPictureInPictureModeChanged(boolean enabled, boolean recursive);
}
