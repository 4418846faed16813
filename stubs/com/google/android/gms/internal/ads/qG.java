// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public class qG extends ArrayList {
    public boolean v = true;
}
