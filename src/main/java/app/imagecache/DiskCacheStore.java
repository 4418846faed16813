/*
 * Contract for a file store that is looked up by CacheKey and filled through an EntryWriter.
 */
package app.imagecache;

import app.keys.CacheKey;
import app.storage.EntryWriter;

import java.io.File;

public interface DiskCacheStore {
    File get(CacheKey key);

    void put(CacheKey key, EntryWriter writer);
}
