/*
 * Holds a queue of HeaderParser objects for reuse; release is synchronized so several threads can
 * return parsers to the queue.
 */
package app.imagecache;

import app.decoding.HeaderParser;
import app.util.Utils;

import java.util.ArrayDeque;

public final class ObjectPool {
    public final ArrayDeque queue;

    public ObjectPool(int kind) {
        switch (kind) {
            case 1:
                char[] table = Utils.charTable;
                this.queue = new ArrayDeque(0);
                return;
            default:
                this.queue = new ArrayDeque();
                return;
        }
    }

    public synchronized void release(HeaderParser parser) {
        // Clearing data and header first keeps a pooled parser from holding on to its last input.
        parser.data = null;
        parser.header = null;
        this.queue.offer(parser);
    }
}
