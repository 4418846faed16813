// Stand-in for a Firebase registrar (Firebase is not served here): only the members the first commit calls.
package com.google.firebase.concurrent;

import components.LazyValue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorsRegistrar {
    public static final LazyValue a = new Lazy();
    public static final LazyValue b = new Lazy();
    public static final LazyValue c = new Lazy();

    static final class Lazy implements LazyValue {
        private ScheduledExecutorService value;

        @Override
        public synchronized Object get() {
            if (value == null) value = Executors.newSingleThreadScheduledExecutor();
            return value;
        }
    }
}
