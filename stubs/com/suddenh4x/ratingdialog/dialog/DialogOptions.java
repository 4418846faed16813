// Stand-in for the rating-dialog library's DialogOptions (not served): title, rating threshold,
// the rate / never / later buttons and the two messages.
package com.suddenh4x.ratingdialog.dialog;

import G4.a_2;

import java.io.Serializable;

public class DialogOptions implements Serializable {
    /** title */
    public a_2 v;
    /** rating threshold */
    public int w;
    /** rate button */
    public a_2 x;
    /** never button */
    public a_2 y;
    /** message */
    public a_2 z;
    /** feedback message */
    public a_2 A;
    /** later button */
    public a_2 B;
}
