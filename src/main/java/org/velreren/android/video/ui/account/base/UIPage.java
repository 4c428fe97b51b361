/*
 * Fragment base for controller-managed pages: it carries the integer id used by the stack and
 * registry, and leaves key events unhandled by default.
 */
package org.velreren.android.video.ui.account.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class UIPage extends Fragment {
    private int pageId;

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return this.pageId;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
