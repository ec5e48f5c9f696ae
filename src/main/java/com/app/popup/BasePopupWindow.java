package com.app.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown below an anchor view.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    /**
     * Shows the window below anchor, moved by x and y pixels.
     */
    public void showAt(View anchor, int x, int y) {
        // x and y are pixel offsets from the anchor's bottom-left corner.
        showAsDropDown(anchor, x, y);
    }
}
