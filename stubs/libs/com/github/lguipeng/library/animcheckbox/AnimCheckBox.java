/*
 * Stand-in for the AnimCheckBox library (com.github.lguipeng.library.animcheckbox), written for
 * this project: the registry does not serve it. A check box whose listener hears the user's taps;
 * setChecked from code changes the state without calling it.
 */
package com.github.lguipeng.library.animcheckbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AnimCheckBox extends CheckBox {

    public interface OnCheckedChangeListener {
        void onChange(boolean checked);
    }

    private OnCheckedChangeListener listener;

    public AnimCheckBox(Context context) {
        super(context);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) listener.onChange(isChecked());
        return handled;
    }
}
