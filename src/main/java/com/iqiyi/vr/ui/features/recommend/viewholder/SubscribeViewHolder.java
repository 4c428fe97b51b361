/*
 * Album card for scheduled free content that switches between subscribe, subscribed, free-play and
 * watch buttons. bindAlbum and losing focus both call refreshState, which merges the server
 * subscription flag with one stored in shared preferences and classifies the current time against
 * the album's free and off times. It also drops the stored flag once the free window has begun,
 * then shows the matching button set. The free-play and watch buttons both record a freePlay click
 * and open the album, and saveSubscribeState flips the two subscribe buttons before delegating.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.tvapi.convert.TvApiTypes;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SubscribeViewHolder extends RecommendAlbumHolder {

    /**
     * NotBegin applies while the current time is at or before the free time, FreeTime applies
     * until the off time, and OverDue applies from then on.
     */
    public enum SubscribeState {
        NotBegin,
        FreeTime,
        OverDue
    }

    private RelativeLayout btnSubscribe = null;
    private RelativeLayout btnSubscribed = null;
    private RelativeLayout btnFreeTime = null;
    private RelativeLayout btnClickToWatch = null;


    /**
     * True when the server marks the album subscribed or the stored preference flag is set.
     */
    private boolean isSubscribed = false;
    /**
     * Free start time taken from the album, kept for the date text in the description.
     */
    private long freeTimeStamp = 0; //起始免费时间
    private String payMark = null; //付费类型

    public SubscribeViewHolder(View itemView, BaseFragment adapter, int position) {
        super(itemView, adapter, position);
        // Buttons are found and styled once per holder; later binds only change their visibility.
        findButtons();
        setupButtons();
    }

    protected void findButtons() {
        btnSubscribe = (RelativeLayout)itemView.findViewById(R.id.btn_subscribe);
        btnSubscribed = (RelativeLayout)itemView.findViewById(R.id.btn_subscribed);
        btnFreeTime = (RelativeLayout)itemView.findViewById(R.id.btn_freetime);
        btnClickToWatch = (RelativeLayout)itemView.findViewById(R.id.btn_clicktowatch);
    }

    private void setupButtons() {
        if (btnSubscribe != null) {
            // The first colour is the stroke and the second the fill, whatever the parameter
            // names: a green outline on white here, a grey outline on white for subscribed, and
            // solid green for the two play buttons.
            Drawable background = createButtonBackground(R.color.vrGreen, R.color.white);
            btnSubscribe.setBackground(background);
            SubscribeClickListener listener = new SubscribeClickListener();
            btnSubscribe.setOnClickListener(listener);
        }
        if (btnSubscribed != null) {
            Drawable background = createButtonBackground(R.color.vrGrey, R.color.white);
            btnSubscribed.setBackground(background);
        }
        if (btnFreeTime != null) {
            Drawable background = createButtonBackground(R.color.vrGreen, R.color.vrGreen);
            btnFreeTime.setBackground(background);
            // The free-time and click-to-watch buttons share the same logic: record the freePlay
            // seat with this card's block and position, then open the album.
            ClickStatisticListener listener = new ClickStatisticListener() {
                @Override
                public String getPositionName(View v) {
                    return positionName;
                }

                @Override
                public String getBlockName(View v) {
                    return cardItem.getBlock();
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.freePlay;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    onFreePlayClick();
                }
            };
            btnFreeTime.setOnClickListener(listener);
        }
        if (btnClickToWatch != null) {
            Drawable background = createButtonBackground(R.color.vrGreen, R.color.vrGreen);
            btnClickToWatch.setBackground(background);
            ClickStatisticListener listener = new ClickStatisticListener() {
                @Override
                public String getPositionName(View v) {
                    return positionName;
                }

                @Override
                public String getBlockName(View v) {
                    return cardItem.getBlock();
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.freePlay;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    onFreePlayClick();
                }
            };
            btnClickToWatch.setOnClickListener(listener);
        }
    }

    private void onFreePlayClick() {
        onAlbumClick();
    }

    @Override
    protected float getWidthRatio() {
        return 0.49402392f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.7251462f;
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        super.bindAlbum(album);

        refreshState(album);
    }

    private void refreshState(UiAlbumAbstractBase album) {
        if (album instanceof UiAlbumAbstractNormal) {
            UiAlbumAbstractNormal albumNormal = (UiAlbumAbstractNormal)album;


            payMark = albumNormal.payMark;
            String albumId = getAlbumQpId() + "";
            // The stored key is "subscribed_album_" plus the album id in the file
            // "subscribed_list_file"; a missing entry reads as false.
            boolean tempSubscribed = SharedPrefsHelper.getBoolean3(
                    context, "subscribed_list_file", "subscribed_album_"+albumId, false);
            // Either source is enough: server isSubscribe equal to 1 or the stored flag gives
            // true.
            isSubscribed = albumNormal.isSubscribe == 1 || tempSubscribed ? true:false;

            // Example: with free time 200 and off time 300, a current time of 150 or 200 gives
            // NotBegin, 250 gives FreeTime, and 300 or later gives OverDue.
            SubscribeState subscribeState = computeState(getCurrentTime(), albumNormal.freetime, albumNormal.offtime);
            if (subscribeState != SubscribeState.NotBegin) {
                // The stored flag is removed only after it was read, so isSubscribed still
                // reflects it for this bind.
                if (tempSubscribed) {
                    //如果是暂时标记的订阅，在进入免费期或者过期后要移除此状态
                    SharedPrefsHelper.remove3(context, "subscribed_list_file",
                            "subscribed_album_"+getAlbumQpId());
                }
            }
            showState(subscribeState);
        }
    }

    private Drawable createButtonBackground(int vrGreen, int white) {
        // A 0.5 dp border and a 15 dp corner radius, converted to pixels.
        int border = DisplayUtils.dpToPx(context, 0.5f);
        int radius = DisplayUtils.dpToPx(context,15);
        int storkColor = context.getResources().getColor(vrGreen);
        int fillColor = context.getResources().getColor(white);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(border, storkColor);
        return gradientDrawable;

    }

    private SubscribeState computeState(long currentTimeStamp, long freetime, long offtime) {
        // Stored as a side effect so that getFreeTimeText can format it later in showState.
        this.freeTimeStamp = freetime;
        if (currentTimeStamp <= freetime) {
            return SubscribeState.NotBegin;
        } else if (currentTimeStamp < offtime) {
            return SubscribeState.FreeTime;
        } else {
            return SubscribeState.OverDue;
        }
    }

    private void showState(SubscribeState state) {
        // Each case sets all four buttons, so buttons left visible by a previous bind do not stay
        // on screen.
        switch (state) {
            case NotBegin:
                if (isSubscribed) {
                    btnSubscribed.setVisibility(View.VISIBLE);
                    btnSubscribe.setVisibility(View.GONE);
                } else {
                    btnSubscribed.setVisibility(View.GONE);
                    btnSubscribe.setVisibility(View.VISIBLE);
                }
                btnFreeTime.setVisibility(View.GONE);
                btnClickToWatch.setVisibility(View.GONE);

                if (descView != null) {
                    descView.setText(getFreeTimeText());
                }
                // Runs last in NotBegin, so a VIP member's watch button overrides the subscribe
                // choice made above.
                updateVipWatchButton();
                break;

            case FreeTime:
                btnSubscribed.setVisibility(View.GONE);
                btnSubscribe.setVisibility(View.GONE);
                btnFreeTime.setVisibility(View.VISIBLE);
                btnClickToWatch.setVisibility(View.GONE);
                break;

            case OverDue:
                btnSubscribed.setVisibility(View.GONE);
                btnSubscribe.setVisibility(View.GONE);
                btnFreeTime.setVisibility(View.GONE);
                btnClickToWatch.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private String getFreeTimeText() {
        // format receives the long boxed as a Long, which SimpleDateFormat reads as milliseconds
        // since the epoch, giving month/day followed by the literal suffix in the pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd起限免", Locale.CHINA);
        return simpleDateFormat.format(freeTimeStamp);
    }

    @Override
    protected void saveSubscribeState(boolean subscribed) {
        // The buttons switch at once, so the card shows the new subscription before the base class
        // stores it.
        if (btnSubscribe != null) {
            btnSubscribe.setVisibility(View.GONE);
        }
        if (btnSubscribed != null) {
            btnSubscribed.setVisibility(View.VISIBLE);
        }

        super.saveSubscribeState(subscribed);
    }

    /**
     * 已登录用户且内容为VIP付费时：会员显示“立即观看”按钮并隐藏订阅按钮，
     * 非会员则隐藏“立即观看”按钮
     */
    private void updateVipWatchButton() {

        if (PassportManager.isLogin() && !StringUtils.isEmpty(payMark)) {
            if (TvApiUtil.parsePayMark(payMark) == TvApiTypes.PayMark.Vip) {
                if (PassportManager.isVip()) {
                    btnClickToWatch.setVisibility(View.VISIBLE);
                    btnSubscribed.setVisibility(View.GONE);
                    btnSubscribe.setVisibility(View.GONE);
                } else {
                    if (btnClickToWatch.getVisibility() == View.VISIBLE) {
                        btnClickToWatch.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void setFocused(boolean hasFocus) {
        // Refreshes only when focus leaves a bound card, so the buttons match the current time and
        // subscription after focus moves away.
        if (hasFocus || cardItem == null) {
            return;
        }

        UiAlbumAbstractBase album = cardItem.getAlbum();
        refreshState(album);
    }

}
