// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

public final class OG implements oH {
}
