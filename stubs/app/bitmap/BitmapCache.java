// Stand-in for Glide's bitmap pool (library internals carried by the first commit): only the members its callers use.
package app.bitmap;

public class BitmapCache {
}
