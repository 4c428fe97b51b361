/*
 * Base for the bottom-sheet dialogs shown over LiteAccountActivity. It builds the bottom-anchored
 * window and sends the back key and close actions to onCloseRequested. It also drives the soft
 * keyboard. While its view exists, it watches the keyboard and broadcasts LITE_COVER_PLAYER
 * whenever keyboard plus panel height starts or stops exceeding the room left below a 16:9 area at
 * the screen's width. onAttach must run before the other methods, since it fills
 * inputMethodManager and hostActivity, and the keyboard listener added in onCreateView is released
 * in onDestroyView.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;
import org.velreren.basecore.keyboard.KeyboardUtils;

public abstract class BaseLiteDialog extends DialogFragment
{
    protected boolean keyboardShown;
    protected InputMethodManager inputMethodManager;
    /**
     * Set only when the attaching context is a LiteAccountActivity, which the keyboard listener,
     * the broadcasts and createBottomDialog expect as their host.
     */
    protected LiteAccountActivity hostActivity;
    /**
     * Holds the window made by createBottomDialog so onViewFocus and hideKeyboard can change its
     * soft-input mode; null until that method runs.
     */
    protected Dialog dialog;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Last value broadcast as isCoverPlayer; it starts false, so a first result of not covering
     * sends nothing.
     */
    private boolean coverPlayerActive;
    /**
     * Screen height minus the height of a 16:9 area at full screen width, computed in
     * onCreateView.
     */
    private int panelHeightThreshold;

    
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(context instanceof LiteAccountActivity)
        {
            hostActivity = (LiteAccountActivity) context;
        }
    }

    /**
     * Adds with commitAllowingStateLoss so showing after the host saved its state does not throw;
     * the isAdded check makes a repeated call on the same instance do nothing.
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        if(!isAdded())
        {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Dismisses only while added, so dismissing a fragment that was never shown or is already
     * removed does nothing; state loss is allowed as in show.
     */
    @Override
    public void dismiss()
    {
        if(isAdded())
        {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Focus goes to view before showSoftInput so the input method has a target, and the window
     * mode keeps the keyboard visible afterwards.
     */
    protected void onViewFocus(View view)
    {
        if(dialog != null)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Mirror of onViewFocus; the hide uses view's window token, so view must be attached to a
     * window.
     */
    protected void hideKeyboard(View view)
    {
        if(dialog != null)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected abstract void showLoading();
    protected abstract void onCloseRequested();
    /**
     * Default hands over to onFinish2; subclasses that override this method skip that hand-over.
     */
    protected void hideLoading() {
        onFinish2();
    }

    protected void onFinish2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Example: a 1080 x 1920 screen gives 1080*9/16 = 607 with integer division, so the
        // threshold is 1920 - 607 = 1313 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        panelHeightThreshold = getResources().getDisplayMetrics().heightPixels - screenWidth*9/16;

        // The returned handle is kept so onDestroyView can detach this listener.
        layoutListener = KeyboardUtils.attach(hostActivity, new KeyboardUtils.OnKeyboardShowingListener()
        {
            @Override
            public void onKeyboardShowing(boolean isShowing)
            {
                keyboardShown = isShowing;
                if(isShowing)
                {
                    final int keyboardHeight = KeyboardUtils.getKeyboardHeight(hostActivity);
                    final int panelHeight = getPanelHeightPx();
                    // With a 1313 px threshold, an 800 px keyboard and a 550 px panel give 1350,
                    // so the cover state becomes true.
                    notifyCoverPlayer(keyboardHeight+panelHeight > panelHeightThreshold);
                }
                else
                {
                    notifyCoverPlayer(isShowing);
                }
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeightPx)
            {
                int panelHeight = getPanelHeightPx();
                // Recomputed on every height change, so a keyboard that grows or shrinks while
                // shown flips the cover state at the threshold.
                notifyCoverPlayer(panelHeight+keyboardHeightPx > panelHeightThreshold);
            }
        });

        // The default view is returned; visible content comes from the Dialog that subclasses
        // build in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fixed panel height of 183.5 dp, converted to pixels for the current display.
     */
    private int getPanelHeightPx()
    {
        return StringUtils.dpToPx(183.5f);
    }

    private void notifyCoverPlayer(boolean isActive)
    {
        // Broadcasts only on a change, so repeated layout callbacks with the same result send
        // nothing.
        if(coverPlayerActive != isActive)
        {
            coverPlayerActive = isActive;
            Intent pIntent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
            pIntent.putExtra("isCoverPlayer", coverPlayerActive);
            LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(pIntent);
        }    
    }

    @Override
    public void onDestroyView()
    {
        KeyboardUtils.detach(hostActivity, layoutListener);
        super.onDestroyView();
    }

    public void finishHostActivity() {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.finish();
        }
    }

    /**
     * Reports completion with a null result when the SDK has a result callback registered, then
     * closes the host unless it is already finishing.
     */
    public void finishLogin() {
        ResultCallback resultCallback = LoginManager.getInstance().getResultCallback();
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.finish();
        }
    }

    /**
     * Subclasses change the result by overriding getThemeType.
     */
    protected int getStyleResId()
    {
        return LoginTypeMapper.mapLoginTypeToCode(getThemeType());
    }

    protected int getThemeType()
    {
        return 0;
    }

    protected Dialog createBottomDialog(View contentView)
    {
        dialog = new Dialog(hostActivity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(contentView);
        if(dialog.getWindow() != null)
        {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // -1 is MATCH_PARENT, so the sheet spans the full width at the bottom of the screen.
            params.width = -1;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.2f;
        }
        // Outside touches are ignored; the sheet closes only through the back key or the subclass
        // close controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Back is consumed on both down and up so the system never cancels the dialog
                // itself; acting only on ACTION_UP runs onCloseRequested once per press.
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if(event.getAction() == KeyEvent.ACTION_UP)
                    {
                        onCloseRequested();
                    }
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    public void notifyLoginResult(AccountBaseActivity accountBase, boolean success)
    {
        FingerLoginHelper.launchFingerLogin(accountBase, success);
    }

    /**
     * Clicks on the change-account text go to onChangeAccountClicked, which subclasses may
     * override.
     */
    protected void setupChangeAccount(View panel, String phone)
    {
        TextView tvChangeAccount = (TextView)panel.findViewById(R.id.tv_change_accout);
        tvChangeAccount.setVisibility(View.VISIBLE);
        tvChangeAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onChangeAccountClicked();
            }
        });
    }

    /**
     * A still-valid prefetched number leads to the one-tap mobile dialog, otherwise to the SMS
     * login screen; in both cases this dialog is dismissed after the next screen is started.
     */
    protected void onChangeAccountClicked()
    {
        if(LoginManager.getInstance().isPrefetchValid())
        {
            LiteMobileLoginDialog.show(hostActivity);
            dismiss();
        }
        else
        {
            LiteSmsLoginUI.launch(hostActivity);
            dismiss();
        }
    }
}
