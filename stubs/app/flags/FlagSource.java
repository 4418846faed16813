// Stand-in for the measurement client's phenotype flag (library internals carried by the first commit): only the members its callers use.
package app.flags;

public interface FlagSource {
    Object getFlagValue();
}
