package com.pelnoro.healthy.home;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looking into the home's screens as a person would: what text is shown, which tab page is visible. */
public final class HomeViews {
    private HomeViews() {
    }

    /** The shown view under root whose text is this text, or null. */
    public static TextView shownText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The home's tab page that is shown now. */
    public static Fragment shownTab(MainActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == com.pelnoro.healthy.R.id.layout_fragment && f.isVisible()) {
                if (shown != null) {
                    throw new AssertionError("two tab pages shown: " + shown + " and " + f);
                }
                shown = f;
            }
        }
        return shown;
    }
}
