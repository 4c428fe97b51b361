/*
 * Shows a bottom dialog where the user picks a birth date and saves it to their account.
 * onCreateDialog inflates the panel, wires the close button, date picker and save button, and
 * returns the bottom dialog. On save, validateBirthDate rejects dates in the future and stores the
 * chosen date as a timestamp string in the birthday field. The request callback then reads that
 * field. On success, the callback writes the birthday into the stored user info and closes the
 * host activity. Every reply, success or failure, first dismisses the loading bar shown before the
 * request.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

public class LiteBirthDialog extends BaseLiteDialog {
    /**
     * Timestamp string set by validateBirthDate just before the request; the success callback
     * copies it into the user's login response.
     */
    private String birthday;
    /**
     * Today's date, captured when the dialog is created; the date-change listener compares each
     * picked day against it.
     */
    private Calendar calendar;
    private View rootView;
    private CustomDatePicker datePicker;
    private TextView saveButton;
    private TextView titleView;
    private ImageView closeButton;

    public static void show(FragmentActivity activity) {
        new LiteBirthDialog().show(activity.getSupportFragmentManager(), "LiteBirthUI");
    }

    /**
     * Returns the inflated birth panel, not a height; the inflater is cloned into a themed context
     * so the layout is inflated under that theme.
     */
    protected View getPanelHeightPx() {
        return LayoutInflater.from(this.hostActivity).cloneInContext(new ContextThemeWrapper(this.hostActivity, 16973934)).inflate(AccountResources.layout.psdk_half_info_birth, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.rootView = getPanelHeightPx();
        this.titleView = (TextView) this.rootView.findViewById(AccountResources.id.psdk_half_info_title);
        this.closeButton = (ImageView) this.rootView.findViewById(AccountResources.id.psdk_half_info_close);
        this.datePicker = (CustomDatePicker) this.rootView.findViewById(AccountResources.id.psdk_half_info_datepicker);
        this.saveButton = (TextView) this.rootView.findViewById(AccountResources.id.psdk_half_info_save);
        this.titleView.setText(AccountResources.string.psdk_half_info_select_birth_title);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View controller) {
                // Closing finishes the whole host activity rather than only dismissing the dialog.
                LiteBirthDialog.this.hostActivity.finish();
            }
        });
        // Stops the picker's child views from taking focus, so the date can only be chosen by
        // picking, not typed.
        this.datePicker.setDescendantFocusability(CustomDatePicker.FOCUS_BLOCK_DESCENDANTS);
        this.calendar = Calendar.getInstance();
        // Starts the picker on today, the same date the listener treats as "unchanged".
        this.datePicker.updateDate(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        // Saving is only possible once a date other than today is picked
        this.datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The save button is enabled for any picked day that differs from the captured
                // today in year, month or day, and disabled when today is picked again.
                if (year != LiteBirthDialog.this.calendar.get(Calendar.YEAR) || month != LiteBirthDialog.this.calendar.get(Calendar.MONTH) || dayOfMonth != LiteBirthDialog.this.calendar.get(Calendar.DAY_OF_MONTH)) {
                    LiteBirthDialog.this.saveButton.setEnabled(true);
                } else {
                    LiteBirthDialog.this.saveButton.setEnabled(false);
                }
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View controller) {
                // Validation also fills birthday, so it must succeed before the request reads that
                // field.
                if (LiteBirthDialog.this.validateBirthDate()) {
                    LiteBirthDialog.this.showLoading();
                    // Only the fourth argument carries data here, the birthday timestamp; every
                    // other field is sent empty.
                    PassportApi.loginWithParams("", "", "", LiteBirthDialog.this.birthday, "", "", "", "", "", "", "", new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            handleSaveResult((String) response);
                        }

                        @Override
                        public void onFailure(Object statusCode) {
                            // The reply may arrive after the dialog is detached; the isAdded check
                            // skips UI work then.
                            if (LiteBirthDialog.this.isAdded()) {
                                LiteBirthDialog.this.onFinish2();
                                PassportSdk.getAccountStore().toast(LiteBirthDialog.this.hostActivity, AccountResources.string.psdk_tips_network_fail_and_try);
                            }
                        }

                        public void handleSaveResult(String result) {
                            if (LiteBirthDialog.this.isAdded()) {
                                LiteBirthDialog.this.onFinish2();
                                // Only the exact string "success" counts as saved; null, empty or
                                // any other text is a failure.
                                if (TextUtils.isEmpty(result) || !result.equals("success")) {
                                    if (result != null && result.startsWith("P00181")) {
                                        // The message to show follows the '#' in the response
                                        int indexOf = result.indexOf("#");
                                        // For "P00181#text" this shows "text"; with no '#',
                                        // indexOf gives -1 and the whole result is shown.
                                        AccountDialogs.showMessageDialog(LiteBirthDialog.this.hostActivity, result.substring(indexOf + 1), null, null);
                                    } else {
                                        PassportSdk.getAccountStore().toast(LiteBirthDialog.this.hostActivity, AccountResources.string.psdk_half_info_save_failed);
                                    }
                                } else {
                                    // The birthday is set on a user copy, and the copy is passed
                                    // back to setUserInfo so the stored user gets the new value.
                                    UserInfo info = PassportSdk.getUserCopy();
                                    info.getLoginResponse().birthday = LiteBirthDialog.this.birthday;
                                    PassportSdk.setUserInfo(info);
                                    PassportSdk.getAccountStore().toast(LiteBirthDialog.this.hostActivity, AccountResources.string.psdk_half_info_save_success);
                                    LiteBirthDialog.this.finishAfterSave();
                                }
                            }
                        }
                    });
                }
            }
        });
        return createBottomDialog(this.rootView);
    }

    /**
     * The picker's month is zero-based, like Calendar.MONTH. Checks run from coarse to fine: a
     * future year, then a future month in this year, then a future day in this month. Each check
     * shows its own toast and returns false.
     */
    private boolean validateBirthDate() {
        int year = this.datePicker.getYear();
        int month = this.datePicker.getMonth();
        int day = this.datePicker.getDayOfMonth();
        Calendar currentDate = Calendar.getInstance();
        if (year > currentDate.get(Calendar.YEAR)) {
            PassportSdk.getAccountStore().toast(this.hostActivity, this.hostActivity.getString(AccountResources.string.psdk_half_info_year_cant_set_future));
            return false;
        } else if (year == currentDate.get(Calendar.YEAR) && month > currentDate.get(Calendar.MONTH)) {
            PassportSdk.getAccountStore().toast(this.hostActivity, this.hostActivity.getString(AccountResources.string.psdk_half_info_month_cant_set_future));
            return false;
        } else if (year != currentDate.get(Calendar.YEAR) || month != currentDate.get(Calendar.MONTH) || day <= currentDate.get(Calendar.DAY_OF_MONTH)) {
            String mon = "";
            // Months below 9, January to September, get a leading zero after the +1: zero-based 2
            // becomes "03". Otherwise mon is still empty, so 10 becomes "11". The day is not
            // padded, so the fifth gives "year-03-5".
            if (month < 9) {
                StringBuilder builder = new StringBuilder().append("0");
                int oneBasedMonth = month + 1;
                month = oneBasedMonth;
                mon = builder.append(oneBasedMonth).toString();
            } else {
                StringBuilder builder = new StringBuilder().append(mon);
                int oneBasedMonth = month + 1;
                month = oneBasedMonth;
                mon = builder.append(oneBasedMonth).toString();
            }
            // The converted timestamp is kept as a string, because that is what the request and
            // the user info take.
            this.birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(year + "-" + mon + "-" + day));
            return true;
        } else {
            PassportSdk.getAccountStore().toast(this.hostActivity, this.hostActivity.getString(AccountResources.string.psdk_half_info_day_cant_set_future));
            return false;
        }
    }

    private void finishAfterSave() {
        // Clears the birthday-needed flag before leaving, so the helper no longer marks the
        // birthday as missing.
        SelfInfoShowHelper.setBirthdayNeeded(false);
        finishHostActivity();
    }

    @Override
    public void showLoading() {
        // Shows the host activity's loading bar with the saving text; onFinish2 removes it.
        this.hostActivity.showLoginLoadingBar(getString(AccountResources.string.psdk_tips_saving));
    }

    @Override
    public void onFinish2() {
        // Called first in both callback paths, before any toast or dialog.
        this.hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        // A close request ends the host activity through finishHostActivity, the same call used
        // after a successful save.
        finishHostActivity();
    }
}
