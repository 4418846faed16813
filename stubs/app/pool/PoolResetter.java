// Stand-in for Glide's FactoryPools.Resetter (library internals carried by the first commit): only the members its callers use.
package app.pool;

public interface PoolResetter {
    void reset(Object item);
}
