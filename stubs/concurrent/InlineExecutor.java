// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package concurrent;

import java.util.concurrent.Executor;

public final class InlineExecutor implements Executor {
    public static final InlineExecutor INSTANCE = new InlineExecutor();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
