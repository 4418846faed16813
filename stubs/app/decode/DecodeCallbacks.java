// Stand-in for Glide's Downsampler.DecodeCallbacks (library internals carried by the first commit): only the members its callers use.
package app.decode;

import android.graphics.Bitmap;

import app.bitmap.BitmapCache;

public interface DecodeCallbacks {
    void onDecodeComplete(Bitmap bitmap, BitmapCache cache);

    void onObtainBounds();
}
