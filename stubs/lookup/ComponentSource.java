// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package lookup;

import components.QualifiedKey;

import java.util.Set;

public interface ComponentSource {
    Set allOf(QualifiedKey key);
}
