/*
 * Lets the user pick a birthday on a Holo-themed date picker that starts at today, showing the
 * matching constellation text. On save, future dates are rejected, and the date is then sent as a
 * timestamp through saveInfo. A successful save clears the birthday prompt flag and closes the
 * activity; the back button also closes it, without saving.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;

import java.util.Calendar;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

public class BirthdayEditFragment extends BaseEditInfoFragment {

    private CustomDatePicker datePicker;
    private TextView astroText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ui = inflater.inflate(AccountResources.LayoutRes.psdk_multieditinfo_birthday,
                null);
        astroText = (TextView) ui.findViewById(AccountResources.IdRes.tv_astro);
        // The picker layout is inflated through a Holo Light theme wrapper so it uses that theme
        // whatever the activity's own theme is.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        View datePickerLayout = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper).inflate(AccountResources.LayoutRes.psdk_fragment_date, null, false);
        datePicker = (CustomDatePicker) datePickerLayout.findViewById(AccountResources.IdRes.datePicker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        Calendar instance = Calendar.getInstance();
        datePicker.updateDate(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        // Only changes reported by the calendar view refresh the constellation; the first text is
        // set just below from the picker's current month and day.
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                astroText.setText(EditInfoUtils.getConstellation(activity, month, dayOfMonth));
            }
        });
        astroText.setText(EditInfoUtils.getConstellation(activity, datePicker.getMonth(), datePicker.getDayOfMonth()));
        FrameLayout holder = (FrameLayout) ui.findViewById(AccountResources.IdRes.datePicker_holder);
        holder.addView(datePickerLayout);
        ui.findViewById(AccountResources.IdRes.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBirthday();
            }
        });
        // Back shows the same success toast as a save and finishes without saving.
        ui.findViewById(AccountResources.IdRes.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return ui;
    }

    /**
     * Compares year, then month, then day with today, stopping with a toast at the first part that
     * lies in the future. Months are zero-based on both sides.
     */
    private void submitBirthday() {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int dayOfMonth = datePicker.getDayOfMonth();
        if (year > calendar.get(Calendar.YEAR)) {
            PassportSdk.getAccountStore().toast(activity, "年份不可以设置为未来时间!");
            return;
        }
        int currentYear = calendar.get(Calendar.YEAR);
        if (year == currentYear) {
            int currentMonth = calendar.get(Calendar.MONTH);
            if (month > currentMonth) {
                PassportSdk.getAccountStore().toast(activity, "月份不可以设置为未来时间!");
                return;
            }
            if (month == currentMonth) {
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (dayOfMonth > currentDay) {
                    PassportSdk.getAccountStore().toast(activity, "日期不可以设置为未来时间!");
                    return;
                }
            }
        }
        // The month is shifted to 1-based and padded to two digits, so month 2 becomes "03" and
        // month 10 becomes "11". The day is not padded, so 1 March 1990 gives "1990-03-1".
        String monthStr = month < 9 ? "0" + (month + 1) : "" + (month + 1);
        String birthday = year + "-" + monthStr + "-" + dayOfMonth;
        String timestamp = String.valueOf(EditInfoUtils.convertDateToTimestamp(birthday));
        // The birthday timestamp goes in the second argument; the other two are left empty.
        saveInfo("", timestamp, "");
    }

    @Override
    protected void onSaveSuccess() {
        SelfInfoShowHelper.setBirthdayNeeded(false);
        PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_my_account_reg_success);
        activity.finish();
    }

}
