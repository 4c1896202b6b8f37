/*
 * Stand-in for the ExpandableLayout library (com.github.aakira.expandablelayout), which no
 * registry here serves. Written from the app's calls: a RelativeLayout that expands and
 * collapses, at once or, through toggle(), as an animation of no length that ends on the next
 * frame.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is shown when expanded and takes no room when collapsed. It starts in
 * the state its visibility gives.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context tmpContext, AttributeSet tmpAttrs) {
        super(tmpContext, tmpAttrs);
    }

    /**
     * Expands or collapses the layout.
     */
    public void setExpanded(boolean tmpExpanded) {
        setVisibility(tmpExpanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Collapses an expanded layout and expands a collapsed one when the animation ends, on the
     * next frame; until then isExpanded() answers the state before the toggle.
     */
    public void toggle() {
        final boolean tmpExpanded = !isExpanded();
        post(new Runnable() {
            @Override
            public void run() {
                setExpanded(tmpExpanded);
            }
        });
    }

    public void collapse() {
        setExpanded(false);
    }
}
