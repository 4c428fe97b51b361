/*
 * Static helpers that show dialogs for developers. showDebugDialog opens ShareDebugDialog so the
 * params can be edited, but only in debug mode. showErrorDialog writes the error and the current
 * params as red text inside an AlertDialog.
 */
package com.velreren.share.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import org.velreren.share.bean.ShareParams;


public class ShareDebugUi {

    public static boolean shareDebugEnabled = false;

    public static boolean shareErrorDialogEnabled = false;

    public static boolean shareLogEnabled = false;

    public static void showDebugDialog(Activity ctxt, ShareParams sharePrams,
                                       ShareDebugCallback callback) {
        // Does nothing unless a Logger is configured and reports debug mode.
        if (DebugLog.isDebugEnabled()) {
            FragmentManager fm = ctxt.getFragmentManager();
            Fragment prev = fm.findFragmentByTag("ShareDebugDialog");
            FragmentTransaction ft = fm.beginTransaction();
            // Removing any dialog with the same tag, in the same transaction that shows the new
            // one, keeps only one debug dialog with that tag on screen.
            if (prev != null) {
                ft.remove(prev);
            }
            ShareDebugDialog dialog = ShareDebugDialog.newInstance(sharePrams);
            dialog.setCallback(callback);
            dialog.show(ft, "ShareDebugDialog");
        }
    }

    public static void showErrorDialog(Activity ctxt, ShareParams sharePrams, String error,
                                       DialogInterface.OnDismissListener listener) {

        // Null fields are appended as the text "null"; the message notes that default values then
        // apply.
        String title = sharePrams.getTitle();
        String des = sharePrams.getDescription();
        String imgUrl = sharePrams.getImgUrl();
        String url = sharePrams.getUrl();

        StringBuilder sb = new StringBuilder();
        sb.append("错误信息为：").append(error);
        sb.append("\n\n");

        sb.append(" 当前传给分享的数据为：");
        sb.append("\n\n");

        sb.append(" 标题title：").append(title);
        sb.append("\n").append("    (若为null，则有默认字段)");
        sb.append("\n\n");

        sb.append(" url：").append(url);
        sb.append("\n\n");

        sb.append(" 描述des：").append(des);
        sb.append("\n").append("    (若为null，则有默认字段)");
        sb.append("\n\n");

        sb.append(" 图片：").append(imgUrl);
        sb.append("\n");
        sb.append("    (若为null，非截图、非截GIF分享 有默认示例应用logo)");
        sb.append("\n\n");

        sb.append(" 分享类型shareType：").append(String.valueOf(sharePrams.getShareType()));
        sb.append("\n");
        sb.append("    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)");

        TextView tv = new TextView(ctxt);
        tv.setTextColor(Color.RED);
        tv.setText(sb.toString());


        // show() returns a dialog that is already on screen, so the dismiss listener is attached
        // afterwards; it still runs when the user closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(ctxt).setTitle(
                "Debug模式下分享数据错误弹框，通知调用方检查数据").setView(tv).show();

        dialog.setOnDismissListener(listener);
    }
}
