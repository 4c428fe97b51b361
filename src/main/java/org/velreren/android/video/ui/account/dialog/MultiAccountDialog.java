/*
 * Lists the accounts in an AccountInfo as tappable rows and lets the user pick one, cancel, or ask
 * not to be reminded. setupDialog must supply the presenter callback, account info and activity
 * before onStart, which builds the rows once. Tapping a row shows the activity's loading bar,
 * stores the item as the login prefetch config and asks the presenter to fetch accounts with its
 * token; onDismiss hides that loading bar again. Back, cancel and no-remind all dismiss and fire
 * the optional cancel listener, and no-remind also calls the presenter's cancel.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.account.AccountCallbacks;
import com.iqiyi.passportsdk.account.AccountInfo;
import org.velreren.android.video.ui.account.AccountResources.ColorRes;
import org.velreren.android.video.ui.account.AccountResources.DrawableRes;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.android.video.ui.account.view.PView;

public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private AccountCallbacks.PresenterContract callback;
    private AccountInfo accountInfo;
    private PTextView tipText;
    private PTextView cancelButton;
    private PTextView noRemindButton;
    private PLinearLayout accountListLayout;
    /**
     * Set on the first populateAccounts call so later onStart calls do not add the rows a second
     * time.
     */
    private boolean populated = false;
    private View.OnClickListener cancelListener;
    private AccountBaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.psdk_multi_account, container);
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();

            window.requestFeature(Window.FEATURE_NO_TITLE);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Dims the background to 30% and sets FLAG_DIM_BEHIND so the dim applies.
            window.getAttributes().dimAmount = 0.3f;

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Touching outside does nothing; back is handled by the key listener below.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissAndNotify();
                    // Returning true consumes back; other keys fall through to the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        // 17 is Gravity.CENTER.
        getDialog().getWindow().getAttributes().gravity = 17;

        return rootView;
    }

    @Override
    public void onStart() {
        Pingback.sendAct(getPageTag());
        initViews();
        // initViews runs first because populateAccounts fills tipText and accountListLayout.
        populateAccounts();
        super.onStart();
    }

    private void initViews() {
        cancelButton = (PTextView)rootView.findViewById(IdRes.tv_cancel);
        noRemindButton = (PTextView)rootView.findViewById(IdRes.tv_no_longer_remind);
        tipText = (PTextView)rootView.findViewById(IdRes.tv_multi_account_tip);
        accountListLayout = (PLinearLayout)rootView.findViewById(IdRes.pl_multi_account);
        cancelButton.setOnClickListener(this);
        noRemindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Account rows are the only PRelativeLayout views given this listener, and each carries
        // its AccountItem as its tag.
        if (v != null && v instanceof PRelativeLayout) {
            activity.showLoginLoadingBar(activity.getString(StringRes.psdk_loading_wait));
            AccountInfo.AccountItem accItem = (AccountInfo.AccountItem)v.getTag();
            LoginManager.getInstance().setPrefetchConfig(accItem);
            // The dialog stays open here; onDismiss hides the loading bar shown above whenever the
            // dialog later closes.
            callback.fetchAccountsByPhone(accItem.token);
            return;
        }
        if (v != null) {
            int id = v.getId();
            if (id == IdRes.tv_cancel || id == IdRes.tv_no_longer_remind) {
                // Dismissal and the cancel listener come first for both buttons; only no-remind
                // then tells the presenter to cancel.
                dismissAndNotify();
                if (id == IdRes.tv_no_longer_remind) {
                    callback.cancel();
                    Pingback.sendActFrom("Multi_account_noremind", getPageTag());
                }
                else {
                    Pingback.sendActFrom("Multi_account_cancel", getPageTag());
                }
            }
        }
    }

    private void dismissAndNotify() {
        dismiss();
        if (cancelListener != null) {
            // The listener receives null rather than a view.
            cancelListener.onClick(null);
        }
    }

    /**
     * Must be called before the dialog starts, since onStart, onClick and onDismiss read these
     * fields.
     */
    public void setupDialog(AccountCallbacks.PresenterContract callback, AccountInfo accountInfo, AccountBaseActivity activity) {
        this.callback = callback;
        this.accountInfo = accountInfo;
        this.activity = activity;
    }

    private void populateAccounts() {
        if (populated) {
            return;
        }
        populated = true;
        // The tip is set even when there are no accounts; an empty or null list adds no rows.
        tipText.setText(accountInfo.msg);
        List<AccountInfo.AccountItem> datas = accountInfo.accounts;
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // one divider and one clickable row per account
        for (AccountInfo.AccountItem accItem : datas) {
            PView divider = new PView(getActivity());
            // A 1-pixel full-width line goes above each row, so three accounts give divider, row,
            // divider, row, divider, row.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundResource(ColorRes.psdk_divide_line_color);
            PRelativeLayout itemView = new PRelativeLayout(getActivity());
            // Rows are 45dp high with 36dp side margins. The name is centered on one line, cut
            // with an ellipsis at the end and followed by a marker drawable.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(45.0F));
            itemParams.leftMargin = StringUtils.dpToPx(36.0F);
            itemParams.rightMargin = StringUtils.dpToPx(36.0F);
            itemView.setLayoutParams(itemParams);
            itemView.setOnClickListener(this);
            itemView.setTag(accItem);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            PTextView text = new PTextView(getActivity());
            text.setLayoutParams(textParams);
            text.setText(accItem.name);
            text.setTextSize(18f);
            text.setTextColor(Color.parseColor("#0bbe06"));
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.psdk_multi_account_mark, 0);
            text.setCompoundDrawablePadding(2);
            itemView.addView(text);
            accountListLayout.addView(divider);
            accountListLayout.addView(itemView);

        }
    }

    public void setOnCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // activity is null if setupDialog was never called, and then there is no loading bar to
        // hide.
        if (activity != null) {
            activity.dismissLoadingBar();
        }
    }

    private String getPageTag() {
        return "Multi_account_page";
    }
}
