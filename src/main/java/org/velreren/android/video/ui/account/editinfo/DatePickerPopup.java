/*
 * Shows a full-screen popup in which the user picks a date, and hands the choice to the caller's
 * OnDateSetListener. The constructor inflates the popup layout, builds a date picker from a second
 * layout through a Holo Light themed inflater, sets it to the given date and adds it to the
 * ll_picker container. The ok view reports the picker's year, month and day to the listener and
 * then dismisses. The cancel and root_layout views only dismiss, so the listener is not called.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

public class DatePickerPopup extends PopupWindow {

    public DatePickerPopup(final Activity context, final DatePickerDialog.OnDateSetListener listener, int year, int month,
            int day) {
        super(context.getLayoutInflater().inflate(LayoutRes.psdk_date_modify_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        LinearLayout ll_picker = (LinearLayout) getContentView().findViewById(IdRes.ll_picker);
        TextView cancel = (TextView) getContentView().findViewById(IdRes.tv_cancel);
        TextView ok = (TextView) getContentView().findViewById(IdRes.tv_sexy_ok);
        
        Calendar.getInstance();
        
        // The picker layout is inflated through a clone of the inflater wrapped in
        // Theme_Holo_Light, so the picker takes that theme whatever the activity's theme is.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper( context, android.R.style.Theme_Holo_Light );
        LayoutInflater themedInflater = LayoutInflater.from( context ).cloneInContext( contextThemeWrapper );
        View fragmentView = themedInflater.inflate( LayoutRes.psdk_fragment_date, null, false );
        final CustomDatePicker datePicker = (CustomDatePicker)fragmentView.findViewById( IdRes.datePicker );
        // Blocks focus for every child view of the picker, so none of its inner fields can take
        // focus.
        datePicker.setDescendantFocusability( CustomDatePicker.FOCUS_BLOCK_DESCENDANTS );
        // month is zero-based, as with Android's DatePicker, so 0 is January; getMonth in the ok
        // handler returns the same base to the listener.
        datePicker.updateDate( year, month, day );
        
        ll_picker.addView(fragmentView);
        
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
               dismiss();
            }
        });
        
        getContentView().findViewById( IdRes.root_layout ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        } );
    }
}
