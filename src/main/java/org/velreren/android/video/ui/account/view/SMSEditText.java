/*
 * An edit field for SMS codes that intercepts paste: when the clipboard holds only digits, the
 * code goes to a verify page instead of being inserted. bindSmsTarget looks up that page once,
 * either the current page of a UIPageActivity or the fragment tagged LiteSmsVerifyUI in a
 * LiteAccountActivity. onTextContextMenuItem later calls onSmsCodePasted on whichever page was
 * found.
 */
package org.velreren.android.video.ui.account.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.iqiyi.passportsdk.helper.LogBuffer;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.VerifySmsFragment;
import org.velreren.android.video.ui.account.verify.PhoneVerifyCodeFragment;

public class SMSEditText extends PEditText {
    /**
     * Kept for clipboard access and for coerceToText during paste.
     */
    private Context context;
    private PhoneVerifyCodeFragment smsPage;
    private VerifySmsFragment smsFragment;

    public SMSEditText(Context context) {
        super(context);
        this.context = context;
        bindSmsTarget(context);
    }

    public SMSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindSmsTarget(context);
    }


    /**
     * Runs only from the constructors, so a page that becomes current later is not bound. The
     * else-if means at most one of smsPage and smsFragment is ever set, and a context of any other
     * type binds neither.
     */
    private void bindSmsTarget(Context context) {
        if (context instanceof UIPageActivity) {

            AccountPageFragment pageFragment = ((UIPageActivity) context).getCurrentUIPage();
            if (pageFragment != null && pageFragment instanceof PhoneVerifyCodeFragment) {
                smsPage = (PhoneVerifyCodeFragment) pageFragment;
            }
        } else if (context instanceof LiteAccountActivity) {
            Fragment page =
                    ((LiteAccountActivity) context).getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
            if (page != null && page instanceof VerifySmsFragment) {
                smsFragment = (VerifySmsFragment) page;
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consume = false;
        // Only paste is handled here; every other menu item is passed to the superclass.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData data = null;
                // An exception from reading the clip or from onSmsCodePasted skips consume = true,
                // so the superclass then performs a normal paste.
                try {
                    data = clipboard.getPrimaryClip();
                    if (data != null && data.getItemCount() > 0) {
                        // Only the first clip item is used, and coerceToText turns non-text items
                        // such as URIs into text.
                        String content = data.getItemAt(0).coerceToText(context).toString();
                        LogBuffer.log("SMSEditText", "clipboard text pasted");
                        // only an all-digit paste is taken as the SMS code
                        if (content != null && content.matches("[0-9]*") && content.length() > 0) {
                            if (smsPage != null){
                                smsPage.onSmsCodePasted(content);
                            }
                            if (smsFragment != null){
                                smsFragment.onSmsCodePasted(content);
                            }


                            consume = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // A non-digit or empty paste falls through to the superclass, which inserts the text.
        return consume || super.onTextContextMenuItem(id);
    }

}
