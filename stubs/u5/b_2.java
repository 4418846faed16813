// Stand-in for Kotlin's IntProgressionIterator under its obfuscated name: x is hasNext, a() is nextInt().
package u5;

import java.util.Iterator;

public final class b_2 implements Iterator<Integer> {
    public boolean x;
    private final int last;
    private final int step;
    private int next;

    public b_2(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.next = first;
        this.x = step > 0 ? first <= last : first >= last;
    }

    public int a() {
        int value = next;
        if (value == last) {
            x = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return x;
    }

    @Override
    public Integer next() {
        return a();
    }
}
