// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.ads;

public class ex {
    public boolean finished;

    public void a() {
        finished = true;
    }
}
