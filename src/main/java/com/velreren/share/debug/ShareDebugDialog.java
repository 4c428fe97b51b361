/*
 * Lets a developer edit a ShareParams in a dialog before sharing. newInstance puts the params into
 * the arguments, onCreate reads them back, and onCreateView binds the text fields and radio group
 * and fills them from the params. Confirm writes the edited text and the checked share type back
 * into that params object, while cancel leaves it alone. Every dismissal, including cancel, ends
 * in onDismiss, which hands the params to the callback if one was set.
 */
package com.velreren.share.debug;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velreren.share.ShareResources;

import org.velreren.share.bean.ShareParams;

public class ShareDebugDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private Context ctxt;

    /**
     * Read from the arguments in onCreate. Confirm changes this object in place, so later reads
     * see the edited values.
     */
    private ShareParams sharePrams;
    private EditText title;
    private EditText des;
    private EditText url;
    private EditText imgUrl;
    private RadioGroup shareType;
    private Button cancel;
    private Button confirm;
    private Button repeal;

    /**
     * Optional. While it is null, dismissal reports nothing.
     */
    private ShareDebugCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctxt = context;
    }

    /**
     * Create the dialog through this factory rather than the constructor, because onCreate needs
     * the "bean" argument that this method stores.
     */
    public static ShareDebugDialog newInstance(ShareParams sharePrams) {
        Bundle b = new Bundle();
        b.putParcelable("bean", sharePrams);

        ShareDebugDialog dialog = new ShareDebugDialog();
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        sharePrams = arg.getParcelable("bean");

        // Removes the title bar. It runs in onCreate so the style is set before the dialog window
        // is built.
        setStyle(STYLE_NO_TITLE, ShareResources.StyleRes.ShareDebugDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =
                inflater.inflate(ShareResources.LayoutRes.debug_for_all_share, container, false);

        // bindViews must run first, because selectShareTypeRadio writes into the views it looks
        // up.
        bindViews(view);
        selectShareTypeRadio();

        return view;
    }

    public void setCallback(ShareDebugCallback callback) {
        this.callback = callback;
    }

    /**
     * Fills the text fields, then checks the radio button that matches the share type string. A
     * type outside the five listed strings leaves the group as the layout set it.
     */
    private void selectShareTypeRadio() {
        fillFieldsFromParams();

        String shareType = sharePrams.getShareType();
        switch (shareType) {
            case "video":
                this.shareType.check(ShareResources.IdRes.share_type_video);
                break;
            case "webpage":
                this.shareType.check(ShareResources.IdRes.share_type_webpage);
                break;
            case "text":
                this.shareType.check(ShareResources.IdRes.share_type_text);
                break;
            case "image":
                this.shareType.check(ShareResources.IdRes.share_type_img);
                break;
            case "gif":
                this.shareType.check(ShareResources.IdRes.share_type_gif);
                break;
        }
    }

    private void fillFieldsFromParams() {
        title.setText(sharePrams.getTitle());
        des.setText(sharePrams.getDescription());
        url.setText(sharePrams.getUrl());
        imgUrl.setText(sharePrams.getImgUrl());
    }

    private void bindViews(View view) {

        title = view.findViewById(ShareResources.IdRes.share_debug_title);
        des = view.findViewById(ShareResources.IdRes.share_debug_des);
        url = view.findViewById(ShareResources.IdRes.share_debug_url);
        imgUrl = view.findViewById(ShareResources.IdRes.share_debug_img_url);
        shareType = view.findViewById(ShareResources.IdRes.share_debug_share_type);
        cancel = view.findViewById(ShareResources.IdRes.share_debug_cancel);
        confirm = view.findViewById(ShareResources.IdRes.share_debug_confirm);
        repeal = view.findViewById(ShareResources.IdRes.share_debug_repeal);

        // The dialog itself handles radio changes and all three buttons, so onClick tells the
        // buttons apart by view id.
        shareType.setOnCheckedChangeListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        repeal.setOnClickListener(this);
    }

    /**
     * The selection is read only when confirm is pressed, so a radio change does nothing here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShareResources.IdRes.share_debug_repeal) {
            // restore the fields from the original params
            fillFieldsFromParams();

        } else if (id == ShareResources.IdRes.share_debug_confirm) {
            sharePrams.setTitle(title.getText().toString());
            sharePrams.setDescription(des.getText().toString());
            sharePrams.setUrl(url.getText().toString());
            sharePrams.setImgUrl(imgUrl.getText().toString());

            // Maps the checked button back to the same strings that selectShareTypeRadio reads;
            // for example, share_type_img gives "image". With no button checked, the share type
            // becomes an empty string.
            String s = "";
            int i = shareType.getCheckedRadioButtonId();
            if (i == ShareResources.IdRes.share_type_video) {
                s = "video";

            } else if (i == ShareResources.IdRes.share_type_webpage) {
                s = "webpage";

            } else if (i == ShareResources.IdRes.share_type_text) {
                s = "text";

            } else if (i == ShareResources.IdRes.share_type_img) {
                s = "image";

            } else if (i == ShareResources.IdRes.share_type_gif) {
                s = "gif";
            }
            sharePrams.setShareType(s);

            // Dismissing leads to onDismiss, which delivers the updated params to the callback.
            dismiss();

        } else if (id == ShareResources.IdRes.share_debug_cancel) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for confirm, cancel and any other dismissal, so the callback cannot assume that the
        // params changed.
        notifyCallback(sharePrams);
    }

    private void notifyCallback(ShareParams sharePrams) {
        if (callback != null) {
            callback.onDebugParamsChanged(sharePrams);
        }
    }
}
