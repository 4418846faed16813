// Stand-in (OkHttp internals carried by the first commit): only the members its callers use.
package taskqueue;

public final class QueueRunner {
    public static final QueueRunner shared = new QueueRunner();
}
