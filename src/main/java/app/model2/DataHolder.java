/*
 * Common test of whether a counter holder has recorded any data.
 */
package app.model2;

public interface DataHolder {
    boolean hasData();
}
