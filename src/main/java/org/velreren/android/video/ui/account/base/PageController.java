/*
 * Keeps the fragment back stack and the controller's pageStack in step as account pages are
 * opened, replaced, popped by back keys, saved and restored. openPage and replacePage first look
 * for an existing instance of the page; if there is none, they create one through pageManager.
 * switchToPage either detaches the old top and adds the new page to the back stack, or replaces
 * the container. pageIds holds the ids that popTopFragment protects when not forced. Each
 * completed switch ends with notifyStateChanged for the target id.
 */
package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.List;

public class PageController extends UIPageController {
    public static PageController newInstance(UIPageActivity support) {
        return new PageController(support);
    }

    public PageController(UIPageActivity support) {
        super(support);
    }

    @Override
    public void clearStack() {
        // The entry count is read once, so one popBackStack call is queued for each entry present
        // at the start. These pops run asynchronously.
        for (int i = 0, entryCount = fragmentManager.getBackStackEntryCount(); i < entryCount; i++) {
            fragmentManager.popBackStack();
        }
    }


    /**
     * 打开页面，若页面已在栈中则弹出到该页面
     */
    @Override
    public void openPage(int uipageKey) {
        UIPage topPage = pageStack.peekPage();
        // If the requested page is already on top and added, it is only reattached when detached.
        // No new transaction or state notification follows.
        if (topPage != null && topPage.getPageId() == uipageKey && topPage.isAdded()) {
            detachPage(topPage);
        } else {
            // Forced pops run from the top until the requested page itself is popped, then that
            // same instance is shown again without being put back in pageIds. Example: with stack
            // A,B,C, opening A pops C, B and A, and A then replaces the container.
            if (pageStack.indexOfPageId(uipageKey) >= 0) {
                while (true) {
                    UIPage page = popTopFragment(true);
                    if (page == null) {
                        break;
                    }
                    if (page.getPageId() == uipageKey) {
                        switchToPage(page, false);
                        notifyStateChanged(uipageKey);
                        return;
                    }
                }
            }
            // Reached when the id is not in the stack or popping ran out before finding it. A new
            // instance is stacked on top of the current page.
            switchToPage(pageManager.createPage(uipageKey), true);
            notifyStateChanged(uipageKey);
        }
    }

    @Override
    public void replacePage(int uipageKey, boolean fromLoginSuccess) {
        UIPage topPage = pageStack.peekPage();
        if (topPage != null && topPage.getPageId() == uipageKey && topPage.isAdded()) {
            detachPage(topPage);
        } else {
            // Unlike openPage, this peeks before popping, so the found page stays on the stack and
            // is only reattached; pages above it are force-popped.
            if (pageStack.indexOfPageId(uipageKey) >= 0) {
                while (true) {
                    UIPage page = pageStack.peekPage();
                    if (page == null) {
                        break;
                    }
                    if (page.getPageId() == uipageKey) {
                        detachPage(page);
                        notifyStateChanged(uipageKey);
                        return;
                    }
                    if (popTopFragment(true) == null){
                        break;
                    }
                }
            } else {
                // With fromLoginSuccess false, only top pages whose ids are absent from pageIds
                // are popped, and the loop has no further effect once the top is a tracked page.
                // With true, every page is forced off and both collections are cleared.
                int size = pageStack.size();
                for (int i = 0; i < size; i++) {
                    popTopFragment(fromLoginSuccess);
                }
                if (fromLoginSuccess) {
                    pageStack.clear();
                    pageIds.clear();
                }
            }
            // The new page is not added to pageIds here, so a later non-forced pop can remove it.
            switchToPage(pageManager.createPage(uipageKey), false);
            notifyStateChanged(uipageKey);
        }
    }

    /**
     * 弹出当前栈顶的UIPage对象
     *
     * @param force 强制弹出栈顶对象
     */
    private UIPage popTopFragment(boolean force) {
        UIPage page = pageStack.peekPage();
        // A non-forced pop only removes a top page whose id is not in pageIds, and an empty stack
        // yields null. If the fragment pop throws, the page has already left pageStack but null is
        // returned.
        if ((force || page == null || !pageIds.contains(page.getPageId())) && pageStack.size() > 0) {
            page = pageStack.popPage();
            try {
                fragmentManager.popBackStackImmediate();
                if (page != null) {
                    pageIds.remove(page.getPageId());
                }
            } catch (Exception ex) {
                LogBuffer.log("uipage", ex.getMessage());
                return null;
            }
        } else {
            return null;
        }
        return page;
    }

    /**
     * 切换到另一个页面
     *
     * @param addToStack 是否添加到栈中
     */
    private void switchToPage(UIPage toPage, boolean addToStack) {
        // The previous top is detached, not removed, so it keeps its view state and returns when
        // the back stack pops. The first page replaces the container and gets no back stack entry.
        if (addToStack) {
            if (pageStack.size() > 0) {
                performTransaction(pageStack.peekPage(), 5, false);
                performTransaction(toPage, 2, true);
            } else {
                performTransaction(toPage, 1, false);
            }

            pageIds.add(toPage.getPageId());
        } else {
            // Without addToStack, the previous top is detached only when its id is in pageIds;
            // otherwise the new page replaces whatever the container holds.
            if (pageStack.peekPage() != null && pageIds.contains(pageStack.peekPage().getPageId())) {
                // 上一个页面移除后添加到backStatck
                performTransaction(pageStack.peekPage(), 5, false);
                performTransaction(toPage, 2, true);
            } else {
                performTransaction(toPage, 1, false);
            }
        }
        // Reattaches the target if an earlier detach left it detached, as with an instance reused
        // from the stack.
        detachPage(toPage);
    }

    private void performTransaction(UIPage page, int transaction, boolean addToBackStack) {
        // With no page or no container, nothing happens, and pageStack is left unchanged too.
        if (page == null || container == null) {
            return;
        }
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        switch (transaction) {
            case 2: // add
                mTransaction.add(container.getId(), page);
                pageStack.pushPage(page);
                break;
            case 1: // replace
                mTransaction.replace(container.getId(), page);
                pageStack.pushPage(page);
                break;
            case 4: // attach
                mTransaction.attach(page);
                break;
            case 5: // detach
                mTransaction.detach(page);
                break;
            case 3: // remove
                mTransaction.remove(page);
                pageStack.popPage();
                break;
            default:
                break;
        }

        if (addToBackStack) {
            mTransaction.addToBackStack((String) null);
        }
        try {
            // Allowing state loss lets switches made after the activity saved its state still
            // commit. Failures are logged, and the pageStack change above is kept.
            mTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogBuffer.log("uipage", "error:" + ex.getMessage());
        }
    }

    private void detachPage(UIPage uiPage) {
        // Runs the attach transaction only for a page that is currently detached; null or attached
        // pages are left alone.
        if (uiPage != null && uiPage.isDetached()) {
            performTransaction(uiPage, 4, false);
        }
    }


    /**
     * 将当前页面栈和已添加的页面id保存到Bundle中
     */
    @Override
    public void saveState(Bundle outBundle) {
        // Saves page ids from bottom to top under STATE_TAG and the pageIds set under
        // ADD_KEYS_TAG. Both arrays are also passed to onPermissionsResult with the tag saveState.
        int[] states = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            states[i] = ((UIPage) pageStack.get(i)).getPageId();
        }
        outBundle.putIntArray("STATE_TAG", states);

        int[] pageKeys = new int[pageIds.size()];
        int j = 0;
        for (int key : pageIds) {
            pageKeys[j] = key;
            j++;
        }
        onPermissionsResult("saveState", states, pageKeys);
        outBundle.putIntArray("ADD_KEYS_TAG", pageKeys);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        int[] states = savedInstanceState.getIntArray("STATE_TAG");
        int[] pageKeys = savedInstanceState.getIntArray("ADD_KEYS_TAG");
        onPermissionsResult("restoreState", states, pageKeys);
        // Rebuilds pageStack in saved order. It reuses a fragment restored by the FragmentManager
        // with the same id, the last match winning, or creates one. A null or empty saved array
        // leaves all state untouched.
        if (states != null && states.length != 0) {
            pageStack.clear();
            for (int state : states) {
                List<Fragment> frags = fragmentManager.getFragments();
                UIPage page = null;
                if (frags != null && frags.size() > 0) {
                    for (Fragment f : frags) {
                        if ((f instanceof UIPage) && ((UIPage) f).getPageId() == state) {
                            page = (UIPage) f;
                        }
                    }
                }
                if (page == null) {
                    page = pageManager.createPage(state);
                }
                page.setPageId(state);
                pageStack.pushPage(page);
            }
            // Queues pops for every back stack entry the restored FragmentManager holds; pageIds
            // is replaced only when saved keys exist.
            clearStack();
            if (pageKeys != null && pageKeys.length != 0) {
                pageIds.clear();
                for (int key : pageKeys) {
                    pageIds.add(key);
                }
            }
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        UIPage page = pageStack.peekPage();
        if (page != null) {
            handled = page.handleKeyEvent(keyCode, event);
            // An unhandled back press pops the top page only when another remains, then reattaches
            // and announces the new top. On the last page handled stays false, so the activity
            // handles back itself.
            if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (pageStack.size() > 1) {
                    try {
                        popTopFragment(true);
                        handled = true;
                    } catch (Exception ex) {
                        return false;
                    }
                    detachPage(pageStack.peekPage());
                    notifyStateChanged(pageStack.peekPage().getPageId());
                }
            }
        }
        return handled;
    }
}
