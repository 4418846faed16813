/*
 * Wraps a SparseIntArray and reports data when it holds any key.
 */
package app.model2;

import android.util.SparseIntArray;

public final class SparseCounts implements DataHolder {
    public SparseIntArray counts;

    @Override // DataHolder
    public final boolean hasData() {
        // counts must be assigned before this call, which dereferences it.
        return this.counts.size() > 0;
    }
}
