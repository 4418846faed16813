/*
 * Holds a shared named marker labelled NULL as a static constant.
 */
package app.flow;

import markers.NamedMarker;

public abstract class Symbols {
    public static final NamedMarker nullSymbol = new NamedMarker(3,"NULL");
}
