package com.google.android.gms.internal.ads;

/**
 * The config job's holder (not AdMob): d is the callback told of its end, a success listener
 * given the applied config JSON or a failure listener given the error.
 */
public final class U3_2 {
    public Object d;
}
