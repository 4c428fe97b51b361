/*
 * Builds a compact user card that switches between a logged-out panel with login and register
 * buttons and a logged-in panel with avatar, name, login type, a hint line and a row of badge
 * icons. The caller must call init() after construction to inflate the layout and bind the public
 * view fields, then set the callback, then call updateView. updateView reads login state from
 * AuthInfo2 on every call and only forwards clicks to the callback, leaving the actions to the
 * caller. Each updateView call rebuilds the badge row and re-installs listeners, so it can be
 * called again whenever the data changes.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.VipHomeInfo;

import org.velreren.android.video.pay.R;

import java.util.List;

public class MoreUserView extends RelativeLayout {
    private View rootView;

    public ImageView userIcon;
    public RelativeLayout unLoginPanel;
    public TextView cardLoginButton;
    public TextView cardRegisterButton;
    public TextView hintView;

    public RelativeLayout loginPanel;
    public TextView userNameView;
    public TextView loginTypeView;
    public TextView changeButton;
    public TextView hint2View;
    public LinearLayout levelPanel;

    public MoreUserView(Context context) {
        super(context);
    }


    public void init() {
        // The layout is inflated with this view as its parent, so its children sit directly under
        // this RelativeLayout and every findViewById below searches inside it. The constructor
        // does not call init, so none of the public fields are set until this runs.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more_user, MoreUserView.this);
        userIcon = (ImageView) rootView.findViewById(R.id.cardUserIcon);
        unLoginPanel = (RelativeLayout) rootView.findViewById(R.id.cardUnLoginPannel);
        cardLoginButton = (TextView) rootView.findViewById(R.id.cardLoginButton);
        cardRegisterButton = (TextView) rootView.findViewById(R.id.cardRegisterButton);
        hintView = (TextView) rootView.findViewById(R.id.cardHint);

        loginPanel = (RelativeLayout) rootView.findViewById(R.id.cardLoginPannel);
        userNameView = (TextView) rootView.findViewById(R.id.cardUserName);
        loginTypeView = (TextView) rootView.findViewById(R.id.cardLoginType);
        changeButton = (TextView) rootView.findViewById(R.id.cardChangeButton);
        hint2View = (TextView) rootView.findViewById(R.id.cardHint2);
        levelPanel = (LinearLayout) rootView.findViewById(R.id.cardLevelPannel);
    }

    /**
     * Set through setOnMoreUserCallback and called by the click listeners that updateView
     * installs, so it has to be assigned before the user can tap a button.
     */
    private MoreUserCallback callback;

    public void setOnMoreUserCallback(MoreUserCallback callback) {
        this.callback = callback;
    }

    public interface MoreUserCallback {
        void onLoginClicked();

        void onRegisterClicked();

        void onChangeClicked();
    }

    /**
     * subcriblesContent drives the hint line and superScripts the badge row; both are used only in
     * the logged-in branch. AuthInfo2.isLogin() is read at call time and exactly one of the two
     * panels is made visible.
     */
    public void updateView(String subcriblesContent, List<VipHomeInfo.SuperScript> superScripts) {
        if (AuthInfo2.isLogin()) {
            unLoginPanel.setVisibility(View.GONE);
            loginPanel.setVisibility(View.VISIBLE);
            showUserIcon(true);
            showLoginInfo(subcriblesContent, superScripts);
        } else {
            unLoginPanel.setVisibility(View.VISIBLE);
            loginPanel.setVisibility(View.GONE);
            showUserIcon(false);
            setUnLoginListeners();
        }
    }

    private void showUserIcon(boolean isLogin) {
        if (isLogin) {
            // With an empty icon address nothing is loaded, and userIcon keeps whatever it showed
            // before.
            if (!StringUtils.isEmpty(AuthInfo2.getUserIcon()))
                ImageLoader.loadNetworkOnly(getContext(), AuthInfo2.getUserIcon(), true, new AbstractImageLoader.EmptyImageListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Bitmap mBitmap = StringUtils.toRoundBitmap(bitmap);
                            userIcon.setImageBitmap(mBitmap);
                            // Clearing the background removes the default-avatar drawable set
                            // while logged out, so it does not show around the rounded bitmap.
                            userIcon.setBackgroundResource(0);
                        }
                    }
                });
        } else {
            // Both the bitmap and the background are reset, so a rounded avatar from an earlier
            // logged-in update does not remain.
            userIcon.setImageBitmap(null);
            userIcon.setBackgroundResource(R.drawable.p_vip_default_icon);
        }
    }

    private void setUnLoginListeners() {
        // setOnClickListener replaces any earlier listener, so repeated updateView calls do not
        // stack listeners.
        cardLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLoginClicked();
            }
        });
        cardRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRegisterClicked();
            }
        });
    }


    private void showLoginInfo(String subcriblesContent, List<VipHomeInfo.SuperScript> superScripts) {
        userNameView.setText(AuthInfo2.getUserName());
        String loginType = AuthInfo2.getLoginTypeName(getContext());
        loginTypeView.setText(getContext().getString(R.string.p_vip_userinfo_logintype, loginType));
        // The checks run in order: medium security level wins over the subscription text, and the
        // change button appears only in the last branch.
        if (AuthInfo2.isMiddleSecurityLevel()) {
            //中等安全等级
            hint2View.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade));
            changeButton.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(subcriblesContent) && !"0".equalsIgnoreCase(subcriblesContent)) {
            hint2View.setText(getContext().getString(R.string.p_pay_myviplist, subcriblesContent));
            changeButton.setVisibility(View.GONE);
        } else {
            hint2View.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_4));
            changeButton.setVisibility(View.VISIBLE);
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChangeClicked();
                }
            });
        }

        if (superScripts != null && superScripts.size() > 0) {
            levelPanel.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated update from appending a second copy of the badges.
            levelPanel.removeAllViews();
            for (int i = 0; i < superScripts.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                // Each badge is held at 20dp square through its min size, max size and layout
                // params, all converted to pixels for the screen density.
                imageView.setMaxWidth(StringUtils.dip2px(getContext(), 20.0F));
                imageView.setMinimumWidth(StringUtils.dip2px(getContext(), 20.0F));
                imageView.setMaxHeight(StringUtils.dip2px(getContext(), 20.0F));
                imageView.setMinimumHeight(StringUtils.dip2px(getContext(), 20.0F));
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(StringUtils.dip2px(getContext(), 20.0F), StringUtils.dip2px(getContext(), 20.0F)));
                // The icon value is stored in the tag before ImageLoader.load, which is handed
                // nothing but the view.
                imageView.setTag(superScripts.get(i).icon);
                ImageLoader.load(imageView);
                levelPanel.addView(imageView);

                // 图标之间用空白view隔开
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtils.dip2px(getContext(), 3.0F), StringUtils.dip2px(getContext(), 20.0F));
                View view = new View(getContext());
                view.setLayoutParams(params);
                // Every badge is followed by a 3dp-wide spacer, including the last one, so two
                // superscripts give four children: icon, spacer, icon, spacer.
                levelPanel.addView(view);
            }
        } else {
            // A null or empty list hides the row but leaves its old children in place until the
            // next non-empty update clears them.
            levelPanel.setVisibility(View.GONE);
        }
    }
}
