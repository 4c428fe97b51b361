/*
 * Connects WebView file fields to the system picker. open keeps the page's callback and starts an
 * activity with REQUEST_CHOOSE_FILE. onActivityResult, reached through
 * CommonWebViewNew.onActivityResult, turns the returned Intent into a Uri array and answers the
 * kept callback once.
 */
package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;

/**
 * Lets a page's file field pick a file: opens the system picker and hands the page what was
 * chosen. The folder given is where the page's uploads are kept; it is made when a pick starts.
 */
public class WebFileChooser {
    /**
     * onActivityResult ignores results that carry any other request code.
     */
    public static final int REQUEST_CHOOSE_FILE = 6001;

    private final Activity activity;
    private final String uploadDir;
    private ValueCallback<Uri[]> pending;

    public WebFileChooser(Activity activity, String uploadDir) {
        this.activity = activity;
        this.uploadDir = uploadDir;
    }

    boolean open(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        // Only one pick waits at a time: an earlier callback still waiting is answered with null,
        // meaning cancelled, before the new one is kept.
        if (pending != null) {
            pending.onReceiveValue(null);
        }
        pending = filePathCallback;
        new File(uploadDir).mkdirs();
        // Uses the intent built from the page's accept settings when params is given, otherwise
        // any type through ACTION_GET_CONTENT.
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        // true tells WebView the callback will be answered later, from onActivityResult.
        return true;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE || pending == null) {
            return;
        }
        Uri[] chosen = null;
        // Any result other than RESULT_OK, or no data, leaves chosen null, which tells the page
        // nothing was picked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // A multiple selection arrives as ClipData, so two picked files give a two-element
            // array; a single pick may only set getData, which is the branch below.
            if (clip != null && clip.getItemCount() > 0) {
                chosen = new Uri[clip.getItemCount()];
                for (int i = 0; i < clip.getItemCount(); i++) {
                    chosen[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                chosen = new Uri[]{data.getData()};
            }
        }
        pending.onReceiveValue(chosen);
        // Cleared so a second result with the same code is ignored.
        pending = null;
    }
}
