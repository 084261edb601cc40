// Stand-in for binioter guideview (not served here): dims the activity with an overlay, puts each
// component's view below the target (moved by its offsets), and goes away on a tap.
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        // This is a flat dim layer with no cut-out: the target is dimmed too, unlike the library's
        // mask, which leaves the target uncovered.
        overlay.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> dismiss());
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        int[] target = new int[2];
        int targetBottom = 0;
        if (builder.targetView != null) {
            builder.targetView.getLocationInWindow(target);
            targetBottom = target[1] - origin[1] + builder.targetView.getHeight() + builder.padding;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View hint = component.getView(inflater);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each hint goes below the target, whatever its getAnchor and getFitPosition return;
            // the library places it on the side and alignment those name.
            params.leftMargin = target[0] - origin[0] + component.getXOffset();
            params.topMargin = targetBottom + component.getYOffset();
            overlay.addView(hint, params);
        }
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onShown();
        }
    }

    private void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (builder.visibilityChangedListener != null) {
            builder.visibilityChangedListener.onDismiss();
        }
    }
}
