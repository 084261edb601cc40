// Stand-in for binioter guideview (not served here): collects a guide's target, dimming and hints.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener visibilityChangedListener;

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Only stored; Guide never reads it, while the library rounds the corners of the target's
     * highlight by it.
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
