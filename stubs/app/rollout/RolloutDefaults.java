// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.rollout;

public final class RolloutDefaults {
    public static final RolloutDefaults INSTANCE = new RolloutDefaults();
}
