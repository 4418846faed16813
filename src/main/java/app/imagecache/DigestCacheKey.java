/*
 * Pairs a MessageDigest with its own PoolVerifier so the key can live in an object pool;
 * getVerifier returns that same verifier on every call.
 */
package app.imagecache;

import app.pooling.PoolVerifier;
import app.pooling.Poolable;

import java.security.MessageDigest;

public final class DigestCacheKey implements Poolable {
    public final PoolVerifier verifier = new PoolVerifier();
    public final MessageDigest digest;

    public DigestCacheKey(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final PoolVerifier getVerifier() {
        return this.verifier;
    }
}
