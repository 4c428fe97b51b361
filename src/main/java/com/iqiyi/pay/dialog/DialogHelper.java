/*
 * Builds and shows a one-button message dialog over an activity. Each shorter overload fills the
 * arguments it lacks with neutral defaults (empty title or button, color 0, layout 0, no listener)
 * and passes everything to the full version. The full version inflates either the given layout or
 * a default notice layout, fills or hides the title and the two content lines, colors the content
 * lines, and wires the button click.
 */
package com.iqiyi.pay.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;

public class DialogHelper {

    public static void showDialog(Activity activity, String content1, String content2) {
        showDialog(activity, "", content1, content2);
    }

    public static void showDialog(Activity activity, String title, String content1, String content2) {
        showDialog(activity, title, content1, content2, "");
    }

    public static void showDialog(Activity activity, String title, String content1, String content2, String button) {
        showDialog(activity, title, content1, content2, button, 0);
    }

    public static void showDialog(Activity activity, String title, String content1, String content2, String button, int color) {
        showDialog(activity, title, content1, content2, button, color, 0, null);
    }

    /**
     * A nonzero layoutId lets a caller supply its own layout, which must still contain the title,
     * two content and button ids that the full overload looks up.
     */
    public static void showDialog(Activity activity, String title, String content1, String content2, int layoutId) {
        showDialog(activity, title, content1, content2, "", 0, layoutId, null);
    }

    public static void showDialog(Activity activity,
                                  String title,
                                  String content1,
                                  String content2,
                                  String button,
                                  int color,
                                  int layoutId,
                                  final ConfirmListener listener) {
        CommonUtils.hideKeyboard(activity);
        View view = null;
        // A layoutId of 0 selects the default notice layout; any other value is inflated as it is.
        if (layoutId != 0) {
            view = LayoutInflater.from(activity).inflate(layoutId, null);
        } else {
            view = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.p_w_security_notice_layout, null);
        }
        final MessageDialog dialog = MessageDialog.createWithView(activity, view);
        // The dialog is shown before its texts are set; this works because the dialog holds the
        // same inflated view that is changed below.
        dialog.show();
        TextView title_tv = (TextView) view.findViewById(ResourceIds.Ids.p_dialog_title);
        // A null or empty text hides its TextView with GONE, so a dialog given only content1
        // collapses to that one line plus the button.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
        }

        TextView content1_tv = (TextView) view.findViewById(ResourceIds.Ids.p_dialog_content1);
        if (!TextUtils.isEmpty(content1)) {
            content1_tv.setText(content1);
        } else {
            content1_tv.setVisibility(View.GONE);
        }
        TextView content2_tv = (TextView) view.findViewById(ResourceIds.Ids.p_dialog_content2);
        if (!TextUtils.isEmpty(content2)) {
            content2_tv.setText(content2);
        } else {
            content2_tv.setVisibility(View.GONE);
        }
        // A nonzero color is applied to both content lines, but not to the title or the button.
        if (color != 0) {
            content1_tv.setTextColor(color);
            content2_tv.setTextColor(color);
        }
        TextView btn = (TextView) view.findViewById(ResourceIds.Ids.p_i_known);
        // An empty button text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(button)) {
            btn.setText(button);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click dismisses the dialog; with one, the click only
                // calls onConfirm and the dialog is not dismissed here.
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Receives the button click in place of the default dismiss.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

}
