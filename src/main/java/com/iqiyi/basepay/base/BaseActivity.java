/*
 * Base screen for the pay flow: it hosts BaseFragment pages in a container, routes the back key
 * through the top fragment, and owns two LoadingDialog slots that it shows on behalf of its
 * fragments. Fragments are added by replace, with their class string as both tag and back-stack
 * name, which is how getTopFragment and isFragmentVisible find them again. The destroyed flag is
 * set in onDestroy and read by BaseFragment.isViewAlive to skip view work after teardown, and
 * onDestroy also closes any dialog still showing.
 */
package com.iqiyi.basepay.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * Set once in onDestroy and never cleared; read through isActivityDestroyed.
     */
    private boolean destroyed;
    /**
     * Slot for the loading, progress and zero-duration toast dialogs; each of those calls
     * dismisses whatever is showing here before putting a new dialog in.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Separate slot for timed toasts (showTime > 0), so showing one does not close a running
     * loading dialog.
     */
    protected LoadingDialog tipDialog;
    public String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // Dropping the saved fragment state means the support library recreates no old
            // fragments after a restore, so the activity starts with an empty container.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // The flag is set before the superclass teardown, so fragments that check isViewAlive
        // during it already see the activity as gone.
        destroyed = true;
        super.onDestroy();
        dismissDialogs();
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set right after finish so that it applies to this activity's
        // close.
        applyExitAnimation();
    }

    public void showFragment(BaseFragment fragment, boolean isAddStack) {
        showFragment(fragment, isAddStack, true);
    }

    public void showFragment(BaseFragment fragment, boolean isAddStack, boolean slide) {
        showFragmentInContainer(fragment, isAddStack, slide, R.id.mainContainer);
    }

    public void showFragmentInContainer(final BaseFragment fragment, boolean isAddStack, boolean slide, int containId) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (slide) {
                    transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in, R.anim.fragment_slide_exit_left_out,
                            R.anim.fragment_slide_enter_left_in, R.anim.fragment_slide_exit_right_out);
                }
                // Tag and back-stack name are both fragment.getClass().toString(), e.g. "class
                // com.example.PayFragment"; getTopFragment relies on this to map the last
                // back-stack entry to its fragment. A second instance of the same class gets the
                // same tag.
                transaction.replace(containId, fragment, fragment.getClass().toString());
                if (isAddStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commit();
            } catch (IllegalStateException ex) {
                // commit throws IllegalStateException once state has been saved; the fallback
                // retries with commitAllowingStateLoss, always into mainContainer and without the
                // slide animations, whatever containId was.
                showFragmentFallback(fragment, isAddStack);
                PayLog.logException(ex);
            }
        }
    }

    private void showFragmentFallback(BaseFragment fragment, boolean isAddStack) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
                if (isAddStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                PayLog.logException(ex);
            }
        }
    }

    public boolean isFragmentVisible(String tag) {
        boolean isVisible = false;
        if (StringUtils.isEmpty(tag)) {
            return isVisible;
        }
        try {
            // A missing tag yields null and so a NullPointerException, and a fragment that is not
            // a BaseFragment gives a ClassCastException; both are swallowed and reported as not
            // visible.
            isVisible = ((BaseFragment) getSupportFragmentManager().findFragmentByTag(tag)).isVisible();
        } catch (Exception ex) {
        }
        return isVisible;
    }

    public BaseFragment getTopFragment() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The newest entry is at index count - 1, and its name is the tag given in
                // showFragmentInContainer.
                String fragBackEntryName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                // The fragment is returned only if it is visible; a hidden or missing top fragment
                // yields null.
                if (isFragmentVisible(fragBackEntryName)) {
                    return ((BaseFragment) getSupportFragmentManager().findFragmentByTag(fragBackEntryName));
                }
            }
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return null;
    }

    /**
     * 清除所有的Fragment
     */
    protected void popAllFragments() {
        try {
            FragmentManager fragManager = getSupportFragmentManager();
            // popBackStack only queues a pop, so the count stays the same while the loop runs, and
            // one pop request is issued for each entry present at the start.
            for (int i = 0; i < fragManager.getBackStackEntryCount(); i++) {
                fragManager.popBackStack();
            }
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The top fragment gets the key only if it overrides consumesBackPress to return true;
        // otherwise handleBack pops the stack or finishes.
        if (getTopFragment() != null && getTopFragment().consumesBackPress()) {
            getTopFragment().onBackPressedHook();
        } else {
            handleBack();
        }
    }

    public void handleBack() {
        try {
            // With one entry or none, back closes the activity instead of popping to an empty
            // container; any error also finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ex) {
            finish();
        }
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.activity_slide_enter_left_in, R.anim.activity_slide_exit_right_out);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void clearTag() {
        tag = null;
    }

    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A fresh dialog is created on every call rather than reusing the dismissed one.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.showLoading();
    }

    public void showLoadingWithMessage(String title) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.showDefaultLoading(title);
    }

    /**
     * Replaces loadingDialog, dismissing a previous one first.
     */
    public void showProgress(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.showSafeLoading(message);
    }

    public void showToast(String message, int toastType, int drawableId, int showTime) {
        // A positive showTime goes to tipDialog and leaves loadingDialog alone; zero or a negative
        // value replaces loadingDialog the way the loading methods do.
        if (showTime > 0) {
            tipDialog = LoadingDialog.create(this);
            tipDialog.showCommonDialog(message, toastType,
                    drawableId, showTime);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.showCommonDialog(message, toastType,
                    drawableId, showTime);

        }
    }

    /**
     * Called from onDestroy and from BaseFragment.dismissLoading; the isShowing checks skip a slot
     * that is null or already closed.
     */
    public void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

}
