// Stand-in for firebase-components' ComponentRegistrar (library internals carried by the first commit): only the members its callers use.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List getComponents();
}
