/*
 * Routes navigation and SSL errors for the payment WebView. Links with the custom scheme prefix go
 * to the system as VIEW intents, while all other non-null URLs are loaded in the same view. An SSL
 * error shows a dialog whose every choice cancels the request. Only the one-argument constructor
 * sets the activity, which custom-scheme links need.
 */
package com.iqiyi.basepay.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;

public class PayWebViewClient extends WebViewClient {

    private Activity activity;


    public PayWebViewClient(){}

    public PayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // Returning false leaves a null URL to the WebView's default handling.
            return false;
        }
        try {
            if (url.startsWith("iqiyi://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The link opens in whatever activity resolves it, and the WebView does not
                // navigate.
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // When startActivity throws, for example because no app resolves the intent, returning
            // true still keeps the WebView from loading the link.
            return true;
        }
        // Loading here and returning true keeps ordinary links inside this WebView rather than
        // handing them to another app.
        view.loadUrl(url);
        return true;
    }

     @Override
     public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
         // The SSL error details are logged before any dialog appears.
         PayLog.info("PayWebViewClient", error.toString());
         try {
             // Builds the same dialog as PayWebHelper.showSslErrorDialog, but with resource ids
             // and the WebView's context.
             AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
             builder.setTitle(R.string.p_process_webview_ssl_dialog_title);
             builder.setMessage(R.string.p_process_webview_ssl_dialog_message);
             builder.setPositiveButton(R.string.p_process_webview_ssl_dialog_positive_btn,
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             handler.cancel();
                             dialog.dismiss();
                         }
                     });
             builder.setNegativeButton(R.string.p_process_webview_ssl_dialog_negative_btn,
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             handler.cancel();
                             dialog.dismiss();
                         }
                     });
             builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                 @Override
                 public void onCancel(DialogInterface dialog) {
                     handler.cancel();
                     dialog.dismiss();
                 }
             });
             builder.create().show();
         } catch (Exception e) {
             PayLog.logException(e);
         }
     }
}
