/*
 * Two-argument function that counts elements for a fold: it ignores the element and returns the
 * incoming count plus one, with one shared instance.
 */
package app.flow;

import functions.TwoArgFunction;
import runtime.LambdaBase;

public final class CountFold extends LambdaBase implements TwoArgFunction {
    public static final CountFold instance = new CountFold(2);

    public CountFold(int arg) {
        super(arg);
    }

    @Override
    public final Object invoke(Object count, Object element) {
        // The count must be a Number; a null or non-numeric count throws.
        int intValue = ((Number) count).intValue();
        return intValue + 1;
    }
}
