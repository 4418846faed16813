// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package serialization;

import encoding.EncoderRegistry;

public final class ConfiguredEncoder {
    public final EncoderRegistry registry;

    public ConfiguredEncoder(int kind, EncoderRegistry registry) {
        this.registry = registry;
    }
}
