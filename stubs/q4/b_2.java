// Stand-in for the Thread that Kotlin's kotlin.concurrent.thread {} starts, under an obfuscated name: runs the block.
package q4;

import kotlin.jvm.functions.Function0;

public final class b_2 extends Thread {
    public final int kind;
    public final Function0 block;

    public b_2(int kind, Function0 block) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
