package app.model;

/**
 * Plain flag holder; both flags start false and toString prints them.
 */
public final class PMMode {

    public boolean aggressiveLocationRequest = false;
    public boolean reachMaxCollectionTime = false;

    @Override
    public final String toString() {
        return "PMMode{" +
                "isAggressiveLocationRequest=" + aggressiveLocationRequest +
                ", reachMaxCollectionTime=" + reachMaxCollectionTime +
                '}';
    }
}
