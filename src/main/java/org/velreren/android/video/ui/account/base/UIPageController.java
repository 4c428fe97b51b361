package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.HashSet;

/**
 * UIPage Controller Abstract Class some of the basic method of abstraction
 * according to the framework of realizing this class (ap) library and fragment
 * stack management logic
 * <p/>
 * Can one by one according to your needs from scratch or based on
 * interface interface class to achieve personalized UIPage Controller that is
 * through the mapping relationships of many to one UIPage PageID to realize ui
 * finding and registration
 *
 */
public abstract class UIPageController {

    /**
     * UIPage state observer Solve some abnormal state notification (such as
     * find page id abnormal or lose, etc Instruction by parent set state
     * observer monitoring, thus reducing activity constraints between UIPage
     * relationship
     *
     */
    interface StateListener {

        /**
         * Status change notification
         * @param error
         */
        void changeState(int error);
    }

    /**
     * Container layout for the most top-level navagation
     */
    protected ViewGroup container;

    /**
     * Simple UIPage task stack implementation, this does not guarantee the
     * thread safety
     */
    protected PageStack pageStack;

    /**
     * uipage manager for all of uipage handle
     */
    protected PageRegistry pageManager;

    /**
     * page ids
     */
    protected HashSet<Integer> pageIds;

    /**
     * fragment manager FM management based on the library (as for the support,
     * native packet processing)
     */
    protected FragmentManager fragmentManager;

    /**
     * 状态监听器
     */
    protected StateListener listener;

    /**
     * Must be built with an activity that has a support FragmentManager; the stack and registry
     * begin empty.
     */
    public UIPageController(UIPageActivity context) {
        this.pageStack = new PageStack();
        this.pageIds = new HashSet<>();
        this.pageManager = new PageRegistry(context);
        this.fragmentManager = context.getSupportFragmentManager();
    }

    /**
     * Set the container view.
     *
     * @param container the container view
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Register ui page. the very new UIPage need to do.
     *
     * @param pageId      the page id
     * @param uiPageClazz the ui page clazz
     */
    public void registerPage(int pageId, Class<? extends UIPage> uiPageClazz) {
        pageManager.registerPage(pageId, uiPageClazz);
    }

    /**
     * Destroy
     */
    public void destroy(){
        // Only registrations are cleared; the page stack is left as it is.
        pageManager.clearPages();
    }

    /**
     * When the activity become cover death, the scene from the story according to
     *
     * @param bundle The environment parameters (INSTANCE STATE)
     */
    public void saveState(Bundle bundle) {
    }

    /**
     * recover scene for the corresponding instance state
     * @param savedInstanceState instance state
     */
    public void restoreState(Bundle savedInstanceState) {
    }

    /**
     * @param pageId
     */
    public abstract void openPage(int pageId);

    /**
     * Replace page.
     *
     * @param pageId the page id
     * @param behind the behind
     */
    public abstract void replacePage(int pageId, boolean behind);

    /**
     * Empty the backstack(Task)
     */
    public void clearStack(){
    }

    /**
     * Handle key down boolean.
     *
     * @param keyCode the key code
     * @param event   the event
     * @return the boolean
     */
    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    /**
     * Gets current page id.
     *
     * @return the current page id
     */
    public int getCurrentPageId() {
        UIPage page = pageStack.peekPage();
        // Returns -1 when the stack is empty.
        return page != null ? page.getPageId() : -1;
    }


    /**
     * Find page ui page.
     *
     * @param pageId the page id
     * @return the ui page
     */
    public UIPage findPage(int pageId) {
        // Linear scan from index 0, returning the first page with a matching id when an id
        // repeats.
        for (int i = 0; i < pageStack.size(); i++) {
            UIPage page = (UIPage) pageStack.get(i);
            if (page.getPageId() == pageId) {
                return page;
            }
        }
        return null;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UIPage page = pageStack.peekPage();
        if (page != null) {
            // Results go only to the top page of the stack.
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On permissions result.
     *
     * @param aim          the aim
     * @param resultCode   the result code
     * @param requestCodes the request codes
     */
    public void onPermissionsResult(String aim, int[] resultCode, int[] requestCodes) {
    }

    /**
     * Notify state change
     *
     * @param state the state
     */
    protected void notifyStateChanged(int state) {
        if (listener != null) {
            // Listener exceptions are logged and swallowed so a faulty observer cannot break the
            // controller.
            try{
                listener.changeState(state);
            } catch (Exception e) {
                LogBuffer.log("uipage",e.getMessage());
            }
        }
    }
}
