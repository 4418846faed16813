// Stand-in for Glide's FactoryPools.Factory (library internals carried by the first commit): only the members its callers use.
package app.pool;

public interface PoolFactory {
    Object create();
}
