/*
 * Cancellation exception that marks a flow collection as stopped early, and records the collector
 * it was thrown for.
 */
package app.flow;

import java.util.concurrent.CancellationException;

import collectors.ValueCollector;

public final class FlowAbortException extends CancellationException {

    /**
     * Transient, so the collector is left out if the exception is serialized.
     */
    public final transient ValueCollector continuation;

    public FlowAbortException(ValueCollector continuation) {
        super("Flow was aborted, no more elements needed");
        this.continuation = continuation;
    }

    // Used for control flow only, so no stack trace is collected.
    @Override
    public final Throwable fillInStackTrace() {
        // An empty array keeps getStackTrace from reporting any frames.
        this.setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
