// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package encoding;

import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistry {
    public final Map<Class, Object> encoders = new HashMap<>();

    public EncoderRegistry register(Class type, Object encoder) {
        encoders.put(type, encoder);
        return this;
    }
}
