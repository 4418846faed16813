// Stand-in for DynamiteModule's version lookups (library internals carried by the first commit): only the members its callers use. (no dynamite modules here: version 0)
package app.util;

import android.content.Context;

public final class ModuleVersions {
    public static int getLocalVersion(Context context, String module) {
        return 0;
    }

    public static int getRemoteVersion(Context context, String module, boolean flag) {
        return 0;
    }
}
