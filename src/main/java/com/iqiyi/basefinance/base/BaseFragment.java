/*
 * Base fragment for screens shown inside a BaseActivity. It keeps a typed reference to the host
 * and forwards navigation, loading and back handling to it. Title-bar views are found by fixed ids
 * in its own layout. It measures how long each resume lasted, and guards view work with
 * isViewAlive so calls made after the host finishes or is destroyed are skipped. Subclasses
 * override isBackHandled and onBackHandled to take over the back key.
 */
package com.iqiyi.basefinance.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.R2;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.util.CommonUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Null when attached to a plain Activity; navigation, title and loading helpers then do
     * nothing.
     */
    protected BaseActivity hostActivity;
    /**
     * Milliseconds from the last onResume to the following onPause; resumed at 1000 and paused at
     * 4500 gives 3500.
     */
    protected long visibleDuration = 0;
    protected long resumeTime = 0;
    protected MessageDialog loadingDialog;
    protected Activity activity;
    private View emptyView;

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity) {
            hostActivity = (BaseActivity) activity;
        }
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Resets the back button to goBack on every resume, so a listener set before this point is
        // replaced; subclasses set their own after super.onResume.
        setTopBackListener((View.OnClickListener) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleDuration = System.currentTimeMillis() - resumeTime;
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean isAddAnimation) {
        if (null != fragment && null != hostActivity) {
            hostActivity.showFragment(fragment, addToBackStack, isAddAnimation);
        }
    }

    public void goBack() {
        if (hostActivity != null)
            hostActivity.popFragment();
    }

    /**
     * Returning true makes BaseActivity.onBackPressed call onBackHandled instead of popping the
     * stack.
     */
    public boolean isBackHandled() {
        return false;
    }

    public void onBackHandled() {
    }

    protected void setViewVisibility(int resId, boolean isVisible) {
        try {
            if (isViewAlive()) {
                if (isVisible)
                    findView(resId).setVisibility(View.VISIBLE);
                else
                    findView(resId).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    /**
     * The caller picks T; a view of another type throws ClassCastException where the result is
     * used. Returns null before the view exists or after it is destroyed.
     */
    protected <T extends View> T findView(int resId) {
        T v = null;
        if (getView() != null)
            v = getView().findViewById(resId);
        return v;
    }

    protected boolean isViewAlive() {
        return hostActivity != null && isAdded() && !hostActivity.isFinishing() && !hostActivity.isActivityDestroyed();
    }

    /**
     * Searches the activity, not this fragment's view, and shows the view only when it contains
     * phoneEmptyText; the message depends on whether a network is available.
     */
    protected void showEmptyView(int resId, View.OnClickListener l) {
        if (getActivity() != null) {
            emptyView = getActivity().findViewById(resId);
            if (emptyView != null) {
                TextView emptyText = (TextView) emptyView.findViewById(R2.Id.phoneEmptyText);
                if (emptyText != null) {
                    if (!CommonUtils.isNetworkAvailable(getActivity())) {
                        emptyText.setText(getString(R2.String.p_loading_data_not_network));
                    } else {
                        emptyText.setText(getString(R2.String.p_loading_data_fail));
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(l);
                }
            }
        }
    }

    protected void hideEmptyView() {
        try {
            // Acts only after showEmptyView has found a view; otherwise emptyView is still null
            // and nothing happens.
            if (emptyView != null && isViewAlive()) {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    protected View getTopBackView() {
        if (hostActivity != null) {
            return findView(R2.Id.phoneTopBack);
        }
        return null;
    }

    protected void setTopBackListener(View.OnClickListener l) {
        if (hostActivity != null) {
            View back = findView(R2.Id.phoneTopBack);
            if (back != null) {
                if (l != null)
                    back.setOnClickListener(l);
                else
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
            }
        }
    }

    public void setTitle(String title) {
        if (hostActivity != null) {
            TextView titleTv = (TextView) findView(R2.Id.phoneTitle);
            if (titleTv != null)
                titleTv.setText(title);
        }
    }

    public TextView getRightText() {
        if (hostActivity != null) {
            return (TextView) findView(R2.Id.phoneRightTxt);
        }
        return null;
    }

    /**
     * Searches the whole activity, whereas getRightText only searches this fragment's own view.
     */
    public ImageView getRightImage() {
        if (getActivity() != null) {
            return (ImageView) getActivity().findViewById(R2.Id.phoneRightImg);
        }
        return null;
    }

    public void showLoading() {
        if (hostActivity != null) {
            hostActivity.showLoading();
        }
    }

    /**
     * showLoading uses the host's dialog, so this clears both this fragment's field, if a subclass
     * set it, and every host dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (hostActivity != null) {
            hostActivity.dismissDialogs();
        }
    }

}
