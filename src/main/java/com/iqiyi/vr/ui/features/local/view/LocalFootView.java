/*
 * A bottom bar that shows either a scan group (scan icon and text) or an edit group (select and
 * delete controls), depending on a FootStatus, and reports taps to one external listener. Before
 * forwarding a tap on select, delete or scan, it writes a LocalFootAction into the tapped view's
 * tag, so the listener reads the action from the tag; scan taps are forwarded only in TipScan.
 * setType drives the state, and in Scanning it loads an image through Glide whose callbacks
 * recheck the current status. Every state change makes delete non-clickable again, so
 * setSelectedCount must follow setType to enable it.
 */
package com.iqiyi.vr.ui.features.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.local.helper.LocalFootAction;

public class LocalFootView extends LinearLayout implements View.OnClickListener {

    private ImageView selectIcon;
    private TextView selectText;
    private ImageView scanImage;
    private ImageView deleteIcon;
    private TextView scanText;
    private TextView deleteText;
    private Context context;
    /**
     * The current state; onClick reads it, and so do the Glide callbacks, at the moment each fires
     * rather than when the load began.
     */
    private FootStatus status;
    /**
     * The single receiver of forwarded taps; while it is null, taps are still tagged but go
     * nowhere.
     */
    private View.OnClickListener clickListener;

    public LocalFootView(Context context) {
        super(context);
        init(context);
    }

    public LocalFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocalFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must be inflated before setStatus and the listener binding touch them. Only visibility
     * is set here; the Scanning text and image appear only once setType is called.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        setStatus(FootStatus.Scanning);
        bindClickListeners();
    }

    private void initViews() {
        inflate(context, R.layout.item_local_foot, this);
        selectIcon = (ImageView) findViewById(R.id.local_foot_selectIcon);
        scanImage = (ImageView) findViewById(R.id.local_foot_scanImg);
        deleteIcon = (ImageView) findViewById(R.id.local_foot_deleteIcon);
        selectText = (TextView) findViewById(R.id.local_foot_selectText);
        scanText = (TextView) findViewById(R.id.local_foot_scanText);
        deleteText = (TextView) findViewById(R.id.local_foot_deletText);
    }


    /**
     * Shows the scan group for Scanning and TipScan and the edit group for the other three states.
     * INVISIBLE keeps the hidden group's space in the layout. Delete is always left non-clickable
     * here.
     */
    private void setStatus(FootStatus type) {
        status = type;
        int scanVisibility = status.equals(FootStatus.Scanning) || status.equals(FootStatus.TipScan) ? VISIBLE : INVISIBLE;
        int editVisibility = status.equals(FootStatus.Scanning) || status.equals(FootStatus.TipScan) ? INVISIBLE : VISIBLE;

        selectIcon.setVisibility(editVisibility);
        selectText.setVisibility(editVisibility);

        deleteIcon.setVisibility(editVisibility);
        deleteText.setVisibility(editVisibility);

        scanText.setVisibility(scanVisibility);
        scanImage.setVisibility(scanVisibility);

        setDeleteClickable(false);
    }

    private void setDeleteClickable(boolean yes) {
        deleteIcon.setClickable(yes);
        deleteText.setClickable(yes);
    }

    private void bindClickListeners() {
        selectIcon.setOnClickListener(this);
        selectText.setOnClickListener(this);

        deleteIcon.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        scanImage.setOnClickListener(this);
        scanText.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setOnFootOperClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * The action goes into the tapped view's own tag, and that same view is forwarded, so the
     * listener must call getTag to learn which control was hit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_foot_selectIcon:
            case R.id.local_foot_selectText:
                v.setTag(LocalFootAction.Select);
                break;
            case R.id.local_foot_deleteIcon:
            case R.id.local_foot_deletText:
                v.setTag(LocalFootAction.Delete);
                break;
            case R.id.local_foot_scanImg:
            case R.id.local_foot_scanText:
                // scanning can only be started from the tip state
                if (status.equals(FootStatus.TipScan)) {
                    v.setTag(LocalFootAction.Scan);
                } else {
                    return;
                }
                break;
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * setStatus runs first for visibility, then each state sets its content. Edit resets delete to
     * a dimmed plain label with no count. ClickSelect and SelectAll restore full opacity but keep
     * whatever delete text is already there, such as a count from setSelectedCount.
     */
    public void setType(FootStatus type) {
        setStatus(type);

        switch (status) {
            case TipScan:
                scanText.setText("点击扫描手机存储");
                scanImage.setImageResource(R.drawable.local_icon_scanning);
                break;
            case Scanning:
                // Glide's view target keeps its request in the view's tag; clearing the tag means
                // this load starts without finding an earlier request on scanImage.
                scanImage.setTag(null);
                DrawableTypeRequest<Integer> rb = Glide.with(context).load(R.drawable.local_scanning);
                rb.listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.info("LocalFootView", "setType --- onException---- " + status);
                        if (!status.equals(FootStatus.Scanning)) {
                            Logger.warn("LocalFootView", "setType --- onException");
                            if(scanImage != null)
                                scanImage.setImageResource(R.drawable.local_icon_scanning);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.info("LocalFootView", "setType --- onResourceReady---- " + status);
                        // scanning already finished: show the static icon instead of the animation
                        if (!status.equals(FootStatus.Scanning)) {
                            Logger.warn("LocalFootView", "setType --- onResourceReady");
                            if(scanImage != null){
                                scanImage.setImageResource(R.drawable.local_icon_scanning);
                                // Returning true tells Glide the resource was handled, so the
                                // animation does not replace the static icon just set.
                                return true;
                            }
                        }
                        // Still scanning, so false lets Glide put the loaded drawable into
                        // scanImage as usual.
                        return false;
                    }
                });
                // SOURCE caches the original resource data on disk.
                rb.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(scanImage);

                scanText.setText("扫描中...");
                break;
            case Edit:
                selectIcon.setImageResource(R.drawable.common_radio_unselected);
                deleteIcon.setImageResource(R.drawable.local_icon_delete_disabled);
                deleteText.setText("删除");
                deleteText.setAlpha(0.5f);
                break;
            case ClickSelect:
                selectIcon.setImageResource(R.drawable.common_radio_unselected);
                deleteIcon.setImageResource(R.drawable.local_icon_delete_abled);
                deleteText.setAlpha(1);
                break;
            case SelectAll:
                selectIcon.setImageResource(R.drawable.local_icon_selected);
                deleteIcon.setImageResource(R.drawable.local_icon_delete_abled);
                deleteText.setAlpha(1);
                break;
        }
    }

    /**
     * A count of zero or less drops back to Edit, which resets and dims the delete label. A
     * positive count such as 3 shows 删除(3) and enables delete. Neither branch changes the select
     * icon or the label's opacity; those come only from setType.
     */
    public void setSelectedCount(int count) {
        if (0 >= count) {
            setType(FootStatus.Edit);
            setDeleteClickable(false);
        } else {
            deleteText.setText("删除" + "(" + count + ")");
            setDeleteClickable(true);
        }
    }

    /**
     * TipScan and Scanning show the scan group; Edit, SelectAll and ClickSelect show the edit
     * group.
     */
    public enum FootStatus {
        TipScan,
        Scanning,
        Edit,
        SelectAll,
        ClickSelect
    }
}
