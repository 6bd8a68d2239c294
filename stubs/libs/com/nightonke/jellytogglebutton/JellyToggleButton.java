/*
 * Stand-in for the JellyToggleButton library (com.nightonke.jellytogglebutton), written for this
 * project: the registry does not serve it. The platform switch holds the on/off state.
 */
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class JellyToggleButton extends Switch {

    public JellyToggleButton(Context context) {
        super(context);
    }

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
