// Stand-in for binioter guideview (not served here): a hint view shown next to the guide's target.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
