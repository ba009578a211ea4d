// Stand-in for the Sohu video player SDK's output view (com.sohuvideo.api), which no registry serves.
package com.sohuvideo.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SohuScreenView extends FrameLayout {
    public SohuScreenView(Context context) {
        super(context);
    }

    public SohuScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
