// Stand-in for the native-ad template view of Google's sample "nativetemplates" module (no served artifact).
// The ad stand-ins load no ads, so it stays an empty frame.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
