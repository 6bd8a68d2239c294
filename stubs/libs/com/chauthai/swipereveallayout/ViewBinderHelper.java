/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout), written for this
 * project: the registry does not serve it. Remembers by key which rows are open, so a recycled
 * SwipeRevealLayout shows the state of the row it is bound to, and keeps it across
 * saveStates/restoreStates.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewBinderHelper {

    private static final String BUNDLE_KEY = "ViewBinderHelper_open_keys";
    private final Set<String> openKeys = new HashSet<>();
    private final Map<SwipeRevealLayout, String> boundKeys = new WeakHashMap<>();
    private final SwipeRevealLayout.StateListener listener = new SwipeRevealLayout.StateListener() {
        @Override
        public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
            String key = boundKeys.get(layout);
            if (key == null) return;
            if (opened) openKeys.add(key);
            else openKeys.remove(key);
        }
    };

    public void bind(SwipeRevealLayout layout, String key) {
        boundKeys.put(layout, key);
        layout.setStateListener(listener);
        apply(layout, key);
    }

    public void saveStates(Bundle outState) {
        if (outState != null) outState.putStringArrayList(BUNDLE_KEY, new ArrayList<>(openKeys));
    }

    public void restoreStates(Bundle inState) {
        if (inState == null || !inState.containsKey(BUNDLE_KEY)) return;
        openKeys.clear();
        openKeys.addAll(inState.getStringArrayList(BUNDLE_KEY));
        for (Map.Entry<SwipeRevealLayout, String> entry : new ArrayList<>(boundKeys.entrySet())) {
            apply(entry.getKey(), entry.getValue());
        }
    }

    private void apply(SwipeRevealLayout layout, String key) {
        if (openKeys.contains(key)) layout.open(false);
        else layout.close(false);
    }
}
