/*
 * Restyles a DatePicker's month, day and year wheels in its constructor: a thin light-grey
 * selection divider, black value text and black wheel text. The wheels are found through the
 * platform's internal view ids, and their private NumberPicker fields are written by reflection.
 * Any of the caught reflection failures is logged, and the picker keeps its default look from that
 * point on.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The internal R.id class is read by reflection to get the ids of the three wheels;
            // each static field is read with getInt(null).
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            java.lang.reflect.Field monthField = idClass.getField("month");
            java.lang.reflect.Field dayField = idClass.getField("day");
            java.lang.reflect.Field yearField = idClass.getField("year");

            NumberPicker monthpicker = (NumberPicker) findViewById(monthField.getInt(null));
            NumberPicker daypicker = (NumberPicker) findViewById(dayField.getInt(null));
            NumberPicker yearpicker = (NumberPicker) findViewById(yearField.getInt(null));

            Class<?> pickerClass = Class.forName("android.widget.NumberPicker");
            // These are private NumberPicker fields, so each is made accessible before it is read
            // or written.
            Field selectionDivider = pickerClass.getDeclaredField("mSelectionDivider");
            Field selectionDividerHeight = pickerClass.getDeclaredField("mSelectionDividerHeight");
            Field mInputText = pickerClass.getDeclaredField("mInputText");
            Field mSelectorWheelPaint = pickerClass.getDeclaredField("mSelectorWheelPaint");

            selectionDivider.setAccessible(true);
            selectionDividerHeight.setAccessible(true);
            mInputText.setAccessible(true);
            mSelectorWheelPaint.setAccessible(true);

            // One opaque light-grey drawable (ARGB 0xFFCCCCCC) is shared by all three dividers,
            // and each divider's height field is set to 1.
            ColorDrawable blue = new ColorDrawable(0xFFCCCCCC);
            selectionDivider.set(monthpicker, blue);
            selectionDivider.set(daypicker, blue);
            selectionDivider.set(yearpicker, blue);
            selectionDividerHeight.set(monthpicker, 1);
            selectionDividerHeight.set(daypicker, 1);
            selectionDividerHeight.set(yearpicker, 1);

            // mInputText is the editable field that shows the selected value, and
            // mSelectorWheelPaint draws the neighbouring values on the wheel, so both are coloured
            // to keep the wheel text uniform.
            EditText monthEdittext = (EditText) mInputText.get(monthpicker);
            EditText dayEdittext = (EditText) mInputText.get(daypicker);
            EditText yearEdittext = (EditText) mInputText.get(yearpicker);
            monthEdittext.setTextColor(Color.BLACK);
            dayEdittext.setTextColor(Color.BLACK);
            yearEdittext.setTextColor(Color.BLACK);
            ((Paint) mSelectorWheelPaint.get(monthpicker)).setColor(Color.BLACK);
            ((Paint) mSelectorWheelPaint.get(daypicker)).setColor(Color.BLACK);
            ((Paint) mSelectorWheelPaint.get(yearpicker)).setColor(Color.BLACK);
        }  catch (ClassNotFoundException e) {
            // A failure at any step stops the rest, but any styling already applied stays in
            // place.
            LogBuffer.logFormat("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        }catch (NoSuchFieldException e) {
            LogBuffer.logFormat("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalAccessException e) {
            LogBuffer.logFormat("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalArgumentException e) {
            LogBuffer.logFormat("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        }
    }
}
