package trace;

/**
 * A failed trace, reported to its screen through TaskRunner code 13.
 */
public final class TracerouteJob {
    public final Object activity;

    public TracerouteJob(Object activity) {
        this.activity = activity;
    }
}
