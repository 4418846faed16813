// Stand-in for DynamiteModule's VersionPolicy.IVersions (library internals carried by the first commit): only the members its callers use.
package app.util;

import android.content.Context;

public interface VersionProvider {
    int getLocalVersion(Context context, String module);

    int getRemoteVersion(Context context, String module, boolean flag);
}
