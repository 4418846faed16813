// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package modelloading;

import android.net.Uri;

import com.bumptech.glide.load.data.e_2;

public interface UriFetcherFactory {
    e_2 build(Uri uri);
}
