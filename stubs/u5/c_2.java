// Stand-in for Kotlin's IntProgression under its obfuscated name: first..last by step.
package u5;

public class c_2 implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public c_2(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public b_2 iterator() {
        return new b_2(first, last, step);
    }
}
