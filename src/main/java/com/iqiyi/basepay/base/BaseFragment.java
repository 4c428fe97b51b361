/*
 * Base page hosted by BaseActivity: it keeps a typed reference to the host and forwards
 * navigation, back handling and every dialog request to it, doing nothing when the host is not a
 * BaseActivity. It also wires the shared title bar (back button and title text) and an error
 * placeholder view, and records how long the page stayed resumed. The view helpers first check
 * isViewAlive, which combines the fragment's attachment with the host's finishing and destroyed
 * state.
 */
package com.iqiyi.basepay.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Null when the fragment is attached to an activity that is not a BaseActivity; every
     * forwarding method is then a no-op.
     */
    protected BaseActivity host;
    protected LoadingDialog loadingDialog;
    /**
     * Milliseconds between the last onResume and onPause; for example, resumed at 1000 and paused
     * at 4500 gives 3500.
     */
    protected long visibleDuration = 0;
    protected long resumeTime = 0;
    private View emptyView;
    protected Activity hostActivity;


    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity) {
            host = (BaseActivity) activity;
        }
        hostActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // The default back handler is reinstalled on every resume, so a custom listener set
        // earlier lasts only until the page resumes again.
        setBackListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleDuration = System.currentTimeMillis() - resumeTime;
    }

    public void showFragment(BaseFragment fragment, boolean isAddStack) {
        showFragment(fragment, isAddStack, true);
    }

    public void showFragment(BaseFragment fragment, boolean isAddStack, boolean slide) {
        if (fragment != null && host != null) {
            host.showFragment(fragment, isAddStack, slide);
        }
    }

    public void onBackClicked() {
        if(host != null) {
            host.handleBack();
        }
    }

    /**
     * Subclasses return true to receive the back key in onBackPressedHook instead of the host's
     * pop-or-finish handling.
     */
    public boolean consumesBackPress() {
        return false;
    }

    public void onBackPressedHook() {

    }

    protected void setViewVisible(int viewId, boolean visible) {
        try {
            // A missing view id makes findView return null; the exception that follows is caught
            // and logged.
            if (isViewAlive()) {
                if (visible) {
                    findView(viewId).setVisibility(View.VISIBLE);
                } else {
                    findView(viewId).setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            PayLog.logException(ex);
        }
    }

    protected View findView(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    protected boolean isViewAlive() {
        return host != null && isAdded() && !host.isFinishing() && !host.isActivityDestroyed();
    }

    protected void showEmptyView(int bgId, View.OnClickListener l) {
        if (getActivity() != null) {
            // bgId is looked up in the activity's layout, not the fragment's; the view must
            // contain a phoneEmptyText TextView, or it stays hidden.
            emptyView = getActivity().findViewById(bgId);
            if (emptyView != null) {
                TextView tv = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if (tv != null) {
                    // The message reflects connectivity at the time of the call: no network, or
                    // else a failed load.
                    if (!StringUtils.isNetworkAvailable(getActivity())){
                        tv.setText(getString(R.string.p_loading_data_not_network));
                    } else {
                        tv.setText(getString(R.string.p_loading_data_fail));
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(l);
                }
            }
        }
    }

    protected void hideEmptyView() {
        try {
            if (emptyView != null && isViewAlive()) {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            PayLog.logException(ex);
        }
    }

    protected void setBackListener(View.OnClickListener l) {
        if(host != null) {
            View back = findView(R.id.phoneTopBack);
            if (back != null) {
                if(l != null) {
                    back.setOnClickListener(l);
                } else {
                    // The default back button calls onBackClicked, which lets the host pop the
                    // stack or finish.
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackClicked();
                        }
                    });
                }
            }
        }
    }

    public void setTitle(String title) {
        if(host != null) {
            TextView tv = (TextView)findView(R.id.phoneTitle);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }

    public void showLoading() {
        if (host != null) {
            host.showLoading();
        }
    }

    public void showLoadingWithMessage(String title) {
        if (host != null) {
            host.showLoadingWithMessage(title);
        }
    }

    public void showProgress(String message) {
        if (host != null) {
            host.showProgress(message);
        }
    }

    public void showToast(String message, int toastType, int drawableId, int showTime) {
        if (host != null) {
            host.showToast(message, toastType, drawableId, showTime);
        }
    }

    public void dismissLoading() {
        // The fragment's own loadingDialog is dismissed first, then both of the host's dialog
        // slots.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (host != null) {
            host.dismissDialogs();
        }
    }

    public Activity getHostActivity() {
        return hostActivity;
    }
}
