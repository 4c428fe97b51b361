/*
 * Base FragmentActivity that hosts a stack of BaseFragment screens in one container, swapping them
 * with slide animations and naming each by its class string on the back stack. A back press goes
 * first to the top fragment if that fragment claims it; otherwise the stack pops, and the activity
 * finishes when one entry or fewer remains. The activity also owns loading and progress dialogs,
 * dismissing them on destroy, and records destruction so fragments can check it before touching
 * views.
 */
package com.iqiyi.basefinance.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.iqiyi.basefinance.R2;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.util.CommonUtils;

public class BaseActivity extends FragmentActivity {
    protected MessageDialog loadingDialog;
    protected MessageDialog progressDialog;
    private boolean isDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the support library's saved fragment state before super.onCreate stops it
            // from recreating fragments on restore, so screens start fresh.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so fragments torn down during it already see
        // isActivityDestroyed as true.
        isDestroyed = true;
        super.onDestroy();
        dismissDialogs();
    }

    public boolean isActivityDestroyed() {
        return isDestroyed;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so overridePendingTransition applies to this closing
        // transition.
        applyExitAnimation();
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean isAddAnimation) {
        showFragment(fragment, addToBackStack, isAddAnimation, R2.Id.mainContainer);
    }

    /**
     * The tag and back-stack name are both fragment.getClass().toString(), for example "class
     * a.b.FooFragment", which getCurrentFragment uses to find the top screen again; two instances
     * of one class share a tag. A null fragment does nothing.
     */
    public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean isAddAnimation, int id) {
        try {
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (isAddAnimation) {
                    transaction.setCustomAnimations(R2.Anim.fragment_slide_enter_right_in, R2.Anim.fragment_slide_exit_left_out,
                            R2.Anim.fragment_slide_enter_left_in, R2.Anim.fragment_slide_exit_right_out);

                }
                transaction.replace(id, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commit();
            }

        } catch (IllegalStateException e) {
            // commit throws IllegalStateException once state is saved. The retry uses
            // commitAllowingStateLoss, but always in mainContainer and without animations, so a
            // custom id is dropped.
            replaceFragment(fragment, addToBackStack);
            ErrorLogger.logException(e);
        }
    }

    private void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        try {
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R2.Id.mainContainer, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Visible here means Fragment.isVisible: added, not hidden, and with a shown, attached view.
     */
    public boolean isFragmentShowing(String tag) {
        boolean ret = false;
        try {
            if (!CommonUtils.isEmpty(tag)) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                ret = fragment.isVisible();
            }
        } catch (Exception e) {
            // a missing or foreign fragment counts as not showing
        }

        return ret;
    }

    /**
     * Returns the fragment named by the top back-stack entry only while it is visible. A fragment
     * shown without addToBackStack has no entry, so with an empty stack this returns null.
     */
    public BaseFragment getCurrentFragment() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                String strTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() -
                        1).getName();
                if (isFragmentShowing(strTag)) {
                    return (BaseFragment) getSupportFragmentManager().findFragmentByTag(strTag);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // getCurrentFragment may run up to three times here, and each run repeats the back-stack
        // lookup.
        if (getCurrentFragment() != null && getCurrentFragment().isBackHandled()) {
            getCurrentFragment().onBackHandled();
        } else {
            popFragment();
        }
    }

    /**
     * With one entry or none left the whole activity closes instead of leaving an empty container; if
     * popping fails it finishes too.
     */
    public void popFragment() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            finish();
        }
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R2.Anim.activity_slide_enter_left_in, R2.Anim.activity_slide_exit_right_out);
    }

    /**
     * Any showing loading dialog is dismissed before a new one is created, so repeated calls leave
     * only one on screen.
     */
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = MessageDialog.create(this);
        loadingDialog.showLoading();
    }

    /**
     * Also covers progressDialog, a protected field that subclasses assign.
     */
    public void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
