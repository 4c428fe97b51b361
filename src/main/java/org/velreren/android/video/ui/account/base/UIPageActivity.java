/*
 * Activity that hosts UIPage fragments through a UIPageController created in onCreate. Most public
 * methods forward to that controller and do nothing while it is null, so pages and the container
 * are set up after creation, for example from onUIPageControllerCreate. After recreation,
 * getProcessStrategy decides whether the saved page stack is restored or cleared. openUIPage and
 * replaceUIPage hand an argument object to the next page through one shared slot, read with
 * getTransformData.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * 支持UIPage 控制器的Activity。封装了方便开发使用UIPage API 与UIPageController的方法
 * For support a 'PageController' If you want use UIPage, then you must extend
 */
public class UIPageActivity extends AccountBaseActivity implements UIPageController.StateListener {

    /**
     * 页面控制器
     */
    private UIPageController mUIPageController = null;
    /**
     * 页面切换传递的数据
     */
    private Object mTransformData = null;

    /**
     * When activity re-launch then back stack clear
     */
    protected final int STRATEGY_KILL_PROCESS_CLEAR_STACK = 1;
    /**
     * When activity re-launch then back stack start and restore
     */
    protected final int STRATEGY_KILL_PROCESS_SAVE_STACK = 2;

    /**
     * Life cycle of the mark
     */
    private boolean mDestroyed = false;

    /**
     * @param savedInstanceState
     * @see Activity#onCreate(Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        // A subclass can supply another controller by overriding initIUIPageController; the
        // activity registers itself as the controller's state listener.
        mUIPageController = initIUIPageController();
        mUIPageController.setListener(this);
        // This hook runs after the controller and listener exist, so an override can register
        // pages and set the container here.
        onUIPageControllerCreate();
        //activity 重启后的处理
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated, so the page stack is
            // restored or cleared according to the strategy.
            executeKilledUIPage(savedInstanceState);
        }
    }

    /**
     * activity 实现此方法可以获取Controller
     */
    public void onUIPageControllerCreate() {
    }

    /**
     * 执行被结束的UiPage 处理
     *
     * @param savedInstanceState
     */
    private void executeKilledUIPage(Bundle savedInstanceState) {
        int strategy = getProcessStrategy();
        // Only STRATEGY_KILL_PROCESS_SAVE_STACK restores; STRATEGY_KILL_PROCESS_CLEAR_STACK and
        // any other value clear the stack. With the default strategy of 1, recreation clears it.
        switch (strategy) {
            case STRATEGY_KILL_PROCESS_SAVE_STACK: {
                restoreStack(savedInstanceState);
            }
            break;
            case STRATEGY_KILL_PROCESS_CLEAR_STACK:
            default:
                clearBackStack();
                break;
        }
    }

    /**
     * @see Activity#onSaveInstanceState(Bundle)
     */
    protected void onSaveInstanceState(Bundle outState) {
        // Under any strategy other than save-stack, nothing is written, not even the base Activity
        // state, because super is called only inside this branch.
        if (isSaveStackStrategy()) {
            if (mUIPageController != null) {
                mUIPageController.saveState(outState);
            }
            super.onSaveInstanceState(outState);
        }
    }

    private boolean isSaveStackStrategy() {
        return getProcessStrategy() == STRATEGY_KILL_PROCESS_SAVE_STACK;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);

    }

    /**
     * when activity re launch current strategy for killed process
     *
     * @return
     */
    protected int getProcessStrategy() {
        // Override to return STRATEGY_KILL_PROCESS_SAVE_STACK to keep pages across recreation; the
        // same value also turns on saving in onSaveInstanceState.
        return STRATEGY_KILL_PROCESS_CLEAR_STACK;
    }

    /**
     * @return
     */
    protected UIPageController initIUIPageController() {
        return PageController.newInstance(this);
    }

    /**
     * @param pageID
     */
    public void openUIPage(int pageID) {
        if (mUIPageController != null) {
            // The transfer slot is left as it was, so a page opened here may still read an object
            // stored by an earlier call.
            mUIPageController.openPage(pageID);
        }
    }

    /**
     * @param pageID
     * @param args
     */
    public void openUIPage(int pageID, Object args) {
        if (mUIPageController != null) {
            //这里设置非线程安全不用设置使用栈队列

            setTransformData(args);
            // The argument was stored just before, so the opened page can read it through
            // getTransformData; each call overwrites the single slot.
            mUIPageController.openPage(pageID);
        }
    }

    /**
     * @param pageID
     * @param args
     */
    public void replaceUIPage(int pageID, Object args) {
        replaceUIPage(pageID, false, args);
    }

    /**
     * @param pageID
     * @param notKeep
     * @param args
     */
    public void replaceUIPage(int pageID, boolean notKeep, Object args) {
        if (mUIPageController != null) {
            setTransformData(args);
            // Data is stored before the replace, as in openUIPage, and notKeep is passed to the
            // controller as its behind flag.
            mUIPageController.replacePage(pageID, notKeep);
        }
    }

    /**
     * @param container
     */
    protected void setMainContainer(ViewGroup container) {
        if (mUIPageController != null) {
            mUIPageController.setContainer(container);
        }
    }

    /**
     * @param pageID
     * @param uiPageClazz
     */
    protected void registerUIPage(int pageID, Class<? extends UIPage> uiPageClazz) {
        if (mUIPageController != null) {
            mUIPageController.registerPage(pageID, uiPageClazz);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUIPageController != null) {
            // The controller sees the key first; the activity's default handling runs only when
            // the controller does not consume the event.
            return mUIPageController.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * clear the back stack of the page task list
     */
    public void clearBackStack() {
        if (mUIPageController != null) {
            mUIPageController.clearStack();
        }
    }

    /**
     * Restores the page stack from the saved instance state
     *
     * @param savedInstanceState data
     */
    public void restoreStack(Bundle savedInstanceState) {
        if (mUIPageController != null) {
            mUIPageController.restoreState(savedInstanceState);
        }
    }

    public void setTransformData(Object data) {
        mTransformData = data;
    }

    public Object getTransformData() {
        return mTransformData;
    }

    /**
     * 发 BACK key事件，如果页面栈能处理则处理，否则直接退出
     */
    public void sendBackKey() {
        // Simulates a BACK press through the controller and finishes the activity when the page
        // stack does not consume it; with no controller, nothing happens.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (mUIPageController != null) {
            if (!mUIPageController.handleKeyDown(KeyEvent.KEYCODE_BACK, keyEvent)) {
                finish();
            }
        }
    }

    public int getCurrentPageId() {
        // 0 means there is no controller; a controller with an empty stack reports -1 instead.
        return mUIPageController != null ? mUIPageController.getCurrentPageId() : 0;
    }


    /**
     * 返回当前显示的UI的Page ,需要在setMainConainer之后调用
     * use in setMainContainer
     *
     * @return
     */
    public AccountPageFragment getCurrentUIPage() {
        if (mUIPageController != null) {
            // Finds the page on the stack whose id matches the top page; returns null when none
            // matches or the match is not an AccountPageFragment.
            UIPage uiPage = mUIPageController.findPage(getCurrentPageId());
            if (uiPage instanceof AccountPageFragment) {
                return (AccountPageFragment) uiPage;
            }
        }
        return null;
    }

    public UIPage findUIPage(int pageId) {
        return mUIPageController.findPage(pageId);
    }

    @Override
    public void changeState(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top page gets the result before the base activity handles it.
        mUIPageController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Destroying the controller clears its page registry before super.onDestroy; the reference
        // is then dropped, so later forwarding calls are skipped.
        mUIPageController.destroy();
        super.onDestroy();
        mUIPageController = null;
        mDestroyed = true;
    }

}
