/*
 * Implements the panel for writing a barrage over the player: the user types up to 20 characters,
 * picks a text color, can drag a position marker, and sends. Every text change stores the text in
 * barrageText and refreshes the counter and the marker preview. The send button, or the keyboard's
 * send action, checks the length and calls sendBarrage. sendBarrage reads the point mode and the
 * marker offsets on the calling thread, runs the request on the PlayHelper thread pool through
 * Task2, and hands the resulting BarrageItem to the BarrageEditListener. vrPointMode is shared by
 * the touch listener, resetPosition, the send path and the statistics names. The panel registers
 * for lifecycle events so it can drop the listener on destroy.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.CustomToast;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

import java.util.concurrent.Callable;

/**
 * The class is its own TextWatcher and editor action listener, so edits and the keyboard's send
 * action feed straight into barrageText and the send click path.
 */
public class PlayBarrageEditView extends PlayBaseView implements LifecycleObserver, TextWatcher, TextView.OnEditorActionListener {
    private static final String TAG = "PlayBarrageEditView";

    /**
     * Set to null in onDestroy, so every call site checks it for null before use.
     */
    private BarrageEditListener listener;

    private EditText editor;
    private TextView positionText;
    private View positionView;
    private View positionImage;
    private RelativeLayout editLayout;
    private RelativeLayout editMainLayout;
    private RelativeLayout colorArea;
    private TextView textNum;
    private ImageView[] colorButtons;
    private ImageView settingButton;
    private ImageView closeButton;
    private RelativeLayout sendButton;

    /**
     * Mirrors the editor content on every change. It is null before the first change, and the send
     * path and refreshTextNum treat null the same as empty.
     */
    private String barrageText;
    /**
     * A "#RRGGBB" string that only the color listener changes. resetInput leaves it alone, so the
     * chosen color carries over between dismiss and show.
     */
    private String textColor = "#FFFFFF"; // default white
    private boolean barrageShown = false;
    /**
     * True from the first touch on the marker until resetPosition runs. It chooses between the
     * plain request and the request with a point, and it changes the statistics name of the send
     * button.
     */
    private boolean vrPointMode = false;

    /**
     * Narrowed to int when it is sent with a barrage.
     */
    private long videoPosition;
    /**
     * Display scale factor, used to turn the marker's 208 dp default top margin into pixels.
     */
    private float density;
    /**
     * Both click listeners are created lazily, and one instance is shared by several views. Their
     * methods therefore branch on the view id.
     */
    private ClickStatisticListener clickListener;
    private ClickStatisticListener colorListener;

    public PlayBarrageEditView(Context context, ViewGroup parent, BarrageEditListener listener) {
        super(context, parent);
        // Only a FragmentActivity context gets the observer. With any other context, onDestroy
        // never fires and the listener is never cleared.
        if (context instanceof android.support.v4.app.FragmentActivity) {
            ((android.support.v4.app.FragmentActivity) context).getLifecycle().addObserver(this);
        }

        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_barrage_edit;
    }

    @Override
    public void initViews(Context context, View layout) {
        settingButton = (ImageView) layout.findViewById(R.id.play_barrage_setting);
        sendButton = (RelativeLayout) layout.findViewById(R.id.play_barrage_send);
        closeButton = (ImageView) layout.findViewById(R.id.play_barrage_close);
        editor = (EditText) layout.findViewById(R.id.play_barrage_editor);
        textNum = (TextView) layout.findViewById(R.id.play_barrage_text_num);

        // The array order fixes the indexes used by the color listener and by resetColorButtons.
        // Index 0 is the golden color, which needs VIP.
        colorButtons = new ImageView[9];
        colorButtons[0] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_golden);
        colorButtons[1] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_white);
        colorButtons[2] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_red);
        colorButtons[3] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_yellow);
        colorButtons[4] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_green);
        colorButtons[5] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_pink);
        colorButtons[6] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_blue);
        colorButtons[7] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_purple);
        colorButtons[8] = (ImageView) layout.findViewById(R.id.play_barrage_text_color_black);

        colorArea = (RelativeLayout) layout.findViewById(R.id.play_barrage_color_area);

        editLayout = (RelativeLayout) layout.findViewById(R.id.play_barrage_layout_edit);
        editMainLayout = (RelativeLayout) layout.findViewById(R.id.play_barrage_edit_main);

        positionText = (TextView) layout.findViewById(R.id.play_barrage_edit_position_text);
        positionView = layout.findViewById(R.id.play_barrage_edit_position);
        positionImage = layout.findViewById(R.id.play_barrage_edit_position_img);

        // Density must be set before show calls resetPosition. The listeners are bound only after
        // every view has been looked up.
        initDensity();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // The editor takes focus before the keyboard is toggled, so the soft input goes to it.
        editor.requestFocus();
        showKeyboard();

        tryMoveEditLayout();
        // Each show puts the marker back at its centered default and leaves point mode off.
        resetPosition();
    }

    @Override
    public void dismiss() {
        // Clearing the editor fires onTextChanged, which resets barrageText and sets the counter
        // back to "20". The next show therefore starts blank.
        resetInput();
        super.dismiss();
    }

    public void setVideoPosition(long position) {
        videoPosition = position;
    }

    private void initDensity() {
        Rect r = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // For example, with a density of 2.0 the 208 dp default margin in resetPosition becomes
        // 416 px.
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void bindListeners() {
        editor.addTextChangedListener(this);
        editor.setOnEditorActionListener(this);
        settingButton.setOnClickListener(getClickListener());
        closeButton.setOnClickListener(getClickListener());
        sendButton.setOnClickListener(getClickListener());
        editor.setOnClickListener(getClickListener());

        // Only color buttons found in the layout get the listener.
        for (int i = 0; i < colorButtons.length; i++) {
            if (colorButtons[i] != null) {
                colorButtons[i].setOnClickListener(getColorListener());
            }
        }

        positionView.setOnTouchListener(getTouchListener());
    }

    private void tryMoveEditLayout() {
        // Reads a stored height, defaulting to 0. Only values above 300 reach moveLayout, so 0 or
        // 250 leave the layout where it is.
        int topMargin = SharedPrefsHelper.getInt(getContext(), "PREF_KEY_HEIGHT", 0);
        Logger.info(TAG, "tryMoveEditLayout: " + topMargin);
        if (topMargin > 300) {
            moveLayout(topMargin);
        }
    }

    private void moveLayout(int editY) {
    }

    private void resetPosition() {
        if (positionView == null || positionImage == null) {
            return;
        }

        // Removes the ALIGN_PARENT_START rule that a drag adds and restores CENTER_HORIZONTAL, so
        // getPositionX takes its centered branch again. The marker image stays hidden until the
        // next touch.
        vrPointMode = false;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (208 * density);
        positionView.setLayoutParams(params);
        positionImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Each view is null-checked, so this also works if it is called before initViews has bound the
     * views.
     */
    private void resetInput() {
        if (colorArea != null) {
            colorArea.setVisibility(View.GONE);
        }
        hideKeyboard();
        if (editor != null) {
            editor.setText("");
        }
        if (settingButton != null) {
            settingButton.setImageResource(R.drawable.player_button_set_normal);
        }
    }

    private ClickStatisticListener getClickListener() {
        if (clickListener == null) {
            clickListener = new ClickStatisticListener() {
                @Override
                public String getBlockName(View v) {
                    return "keyboard";
                }

                @Override
                public String getSeatName(View v) {
                    // The setting button's name depends on whether the color area is visible at
                    // that moment. The editor and any other id yield an empty name.
                    String name = "";
                    switch (v.getId()) {
                        case R.id.play_barrage_setting:
                            if (colorArea.getVisibility() == View.VISIBLE) {
                                name = "keyboard_btn";
                            } else {
                                name = "setting_btn";
                            }
                            break;
                        case R.id.play_barrage_send:
                            if (vrPointMode) {
                                name = "send_axis";
                            } else {
                                name = "send";
                            }
                            break;
                        case R.id.play_barrage_close:
                            name = "close";
                            break;
                    }
                    return name;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    Logger.info(TAG, "onClick: " + v.getId());

                    switch (v.getId()) {
                        case R.id.play_barrage_setting: {
                            // The setting button switches between the color area and the keyboard.
                            // Its icon shows what the next tap will bring back.
                            if (colorArea.getVisibility() == View.VISIBLE) {
                                colorArea.setVisibility(View.GONE);
                                settingButton.setImageResource(R.drawable.player_button_set_normal);

                                showKeyboard();
                                tryMoveEditLayout();
                            } else {
                                colorArea.setVisibility(View.VISIBLE);
                                settingButton.setImageResource(R.drawable.player_button_keyboard_normal);

                                hideKeyboard();
                                moveLayout(0);
                            }
                            break;
                        }

                        case R.id.play_barrage_close:
                            // The panel is dismissed before the listener hears about the close.
                            dismiss();

                            if (listener != null) {
                                listener.onEditClose();
                            }
                            break;

                        case R.id.play_barrage_send: {
                            // handle send button click
                            if (barrageText == null || barrageText.length() == 0) {
                                // With no text typed, nothing happens and the panel stays open.
                                break;
                            }
                            // 限制文字个数
                            if (barrageText.length() > 0 && barrageText.length() <= 20) {
                                // Text of 1 to 20 characters is sent. For example, 25 characters
                                // show a toast and are not sent. In both cases the text is cleared
                                // and the panel closes.
                                sendBarrage(barrageText, textColor);
                            } else if (barrageText.length() > 20) {
                                CustomToast.create(getContext(), "字数超出限制").show();

                            }
                            // sendBarrage has already captured the point mode and the marker
                            // offsets, so the resetPosition call that follows cannot change what
                            // is sent.
                            editor.setText("");
                            hideKeyboard();
                            resetPosition();
                            dismiss();

                            if (listener != null) {
                                listener.onEditClose();
                            }
                            break;
                        }

                        case R.id.play_barrage_editor: {
                            // Tapping the editor while the colors are shown hides them and
                            // restores the settings icon.
                            if (colorArea.getVisibility() == View.VISIBLE) {
                                colorArea.setVisibility(View.GONE);
                                settingButton.setImageResource(R.drawable.player_button_set_normal);
                            }
                            tryMoveEditLayout();
                            break;
                        }
                    }
                }
            };
        }
        return clickListener;
    }

    private ClickStatisticListener getColorListener() {
        if (colorListener == null) {
            // The statistics use block "setting" and seat "color". The position name is the
            // button's index in colorButtons plus one, from "1" to "9".
            colorListener = new ClickStatisticListener() {
                @Override
                public String getBlockName(View v) {
                    return "setting";
                }

                @Override
                public String getSeatName(View v) {
                    return "color";
                }

                @Override
                public String getPositionName(View v) {
                    String name = "";
                    switch (v.getId()) {
                        case R.id.play_barrage_text_color_golden:
                            name = "1";
                            break;
                        case R.id.play_barrage_text_color_white:
                            name = "2";
                            break;
                        case R.id.play_barrage_text_color_red:
                            name = "3";
                            break;
                        case R.id.play_barrage_text_color_yellow:
                            name = "4";
                            break;
                        case R.id.play_barrage_text_color_green:
                            name = "5";
                            break;
                        case R.id.play_barrage_text_color_pink:
                            name = "6";
                            break;
                        case R.id.play_barrage_text_color_blue:
                            name = "7";
                            break;
                        case R.id.play_barrage_text_color_purple:
                            name = "8";
                            break;
                        case R.id.play_barrage_text_color_black:
                            name = "9";
                            break;
                    }
                    return name;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    Logger.info(TAG, "onClick: " + v.getId());

                    if (v.getId() == R.id.play_barrage_text_color_golden) {
                        // Only VIP users can pick the golden color. Others get the dialog, and
                        // both the current highlight and textColor stay as they were.
                        if (PassportManager.isVip()) {
                            resetColorButtons();
                            colorButtons[0].setImageResource(R.drawable.player_colour_button_vip_selected);
                            textColor = "#FFDB9D";
                        } else {
                            showVipDialog();
                        }
                    } else {
                        // All buttons are first set back to their normal drawable, then the tapped
                        // one gets its selected drawable and textColor takes its hex value.
                        resetColorButtons();
                        switch (v.getId()) {
                            case R.id.play_barrage_text_color_white:
                                colorButtons[1].setImageResource(R.drawable.player_colour_button_white_selected);
                                textColor = "#FFFFFF";
                                break;

                            case R.id.play_barrage_text_color_red:
                                colorButtons[2].setImageResource(R.drawable.player_colour_button_red_selected);
                                textColor = "#E32024";
                                break;

                            case R.id.play_barrage_text_color_yellow:
                                colorButtons[3].setImageResource(R.drawable.player_colour_button_yellow_selected);
                                textColor = "#FEF102";
                                break;

                            case R.id.play_barrage_text_color_green:
                                colorButtons[4].setImageResource(R.drawable.player_colour_button_green_selected);
                                textColor = "#0BBE06";
                                break;

                            case R.id.play_barrage_text_color_pink:
                                colorButtons[5].setImageResource(R.drawable.player_colour_button_pink_selected);
                                textColor = "#DC48CE";
                                break;

                            case R.id.play_barrage_text_color_blue:
                                colorButtons[6].setImageResource(R.drawable.player_colour_button_blue_selected);
                                textColor = "#339CFE";
                                break;

                            case R.id.play_barrage_text_color_purple:
                                colorButtons[7].setImageResource(R.drawable.player_colour_button_purple_selected);
                                textColor = "#DC48CE";
                                break;

                            case R.id.play_barrage_text_color_black:
                                colorButtons[8].setImageResource(R.drawable.player_colour_button_black_selected);
                                textColor = "#000000";
                                break;
                        }
                    }
                }
            };
        }
        return colorListener;
    }

    private View.OnTouchListener getTouchListener() {
        // A new instance is made on each call. Pressing the marker shows its image and turns on
        // point mode, and the drag itself is handled by TouchDragListener.
        return new TouchDragListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    positionImage.setVisibility(View.VISIBLE);
                    vrPointMode = true;
                }
                return super.onTouch(v, event);
            }
        };
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also runs for programmatic setText("") calls, which is how dismiss and send reset
        // the counter.
        barrageText = s.toString();
        refreshTextNum();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action goes through the same click path as the button, statistics
        // included. Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (sendButton != null) {
                sendButton.callOnClick();
            }
        }
        return false;
    }

    public void onPlayControllerShow(boolean isShow) {
        Logger.info(TAG, "onPlayControllerShow.");
        // The panel is dismissed here without calling listener.onEditClose.
        if (isShow && PlayHelper.isPlayActivityEnable()) {
            dismiss();
        }
    }

    /**
     * The counter shows how many of the 20 allowed characters are left. For example, 5 characters
     * show "15", 23 characters show "-3" in red, and empty text shows "20" with the dark send
     * background.
     */
    private void refreshTextNum() {
        if (barrageText == null || barrageText.length() == 0) {
            sendButton.setBackgroundResource(R.drawable.play_barrage_send_background_dark);
            textNum.setText("20");
            textNum.setTextColor(getContext().getResources().getColor(R.color.barrage_text_num));

        } else if (barrageText.length() <= 20) {
            sendButton.setBackgroundResource(R.drawable.play_barrage_send_background);
            int num = 20 - barrageText.length();
            textNum.setText(num + "");
            textNum.setTextColor(getContext().getResources().getColor(R.color.barrage_text_num));

        } else if (barrageText.length() > 20) {
            sendButton.setBackgroundResource(R.drawable.play_barrage_send_background);
            int num = 20 - barrageText.length();
            textNum.setText(num + "");
            textNum.setTextColor(getContext().getResources().getColor(R.color.vrRed));
        }

        if (positionText != null) {
            // The typed text is also shown on the marker as a preview.
            positionText.setText(barrageText);
        }
    }

    /**
     * toggleSoftInput switches the keyboard's state rather than forcing it open.
     */
    private void showKeyboard() {
        ((InputMethodManager) (getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        // The keyboard is hidden only while the input method is active, using the editor's window
        // token.
        if (((InputMethodManager) (getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))).isActive()) {
            ((InputMethodManager) (getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(editor.getApplicationWindowToken(), 0);
        }
    }

    private void sendBarrage(final String content, final String color) {
        Logger.info(TAG, "sendBarrage: " + content);
        // The network call runs on the player thread pool. vrPointMode and the marker position are
        // read when the user presses send, not when the task runs.
        final boolean pointMode = vrPointMode;
        final int positionX = getPositionX();
        final int positionY = getPositionY();
        Task2 task = new Task2("send barrage",
                new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // This runs on a pool thread. The item is built whether or not the request
                        // reports success.
                        BarrageItem item = null;
                        if (!pointMode) {
                            boolean success = MainApiImpl.getInstance().getLocalMediaApi()
                                    .sendBarrage(getContext(), PlayHelper.getChnId(), (int) videoPosition, content, (int) PlayHelper.getCurrentPosition() / 1000, textColor);
                            if (success) {
                                Logger.info(TAG, "send barrage succeed.");
                            } else {
                                Logger.error(TAG, "send barrage failed.");
                            }
                            item = new BarrageItem(content, color);

                        } else {
                            QiyiVideoPlayer.VRPoint vrPoint = new QiyiVideoPlayer.VRPoint();
                            // checkVRPoint fills vrPoint in place from the captured pixel offsets,
                            // and those coordinates are sent and stored in the item.
                            PlayHelper.checkVRPoint(positionX, positionY, vrPoint);
                            Logger.info(TAG, "vrPoint: " + vrPoint.x + ", " + vrPoint.y + ", " + vrPoint.z);
                            boolean success = MainApiImpl.getInstance().getLocalMediaApi()
                                    .sendBarrageWithGeo(getContext(), PlayHelper.getChnId(), (int) videoPosition, content, (int) PlayHelper.getCurrentPosition() / 1000, textColor,
                                            vrPoint.x, vrPoint.y, vrPoint.z);
                            if (success) {
                                Logger.info(TAG, "send barrage succeed.");
                            } else {
                                Logger.error(TAG, "send barrage failed.");
                            }
                            item = new BarrageItem(content, color, vrPoint.x, vrPoint.y, vrPoint.z);

                        }
                        return item;
                    }
                },
                0,
                new Task2.TaskCallback() {
                    @Override
                    public void onTaskFinish(boolean success, Object param) {
                        // The result is cast back to a BarrageItem only when the task succeeds.
                        if (success) {
                            BarrageItem item = (BarrageItem) param;
                            if (listener != null) {
                                listener.onBarrageSent(item);
                            }
                        }
                    }
                });
        PlayHelper.getThreadPool().execute(task);
    }

    /**
     * Horizontal offset in pixels of the position marker from the screen center.
     */
    private int getPositionX() {
        if (positionView == null) {
            return 0;
        }
        // If the marker is still centered, its left edge is worked out as (width - viewWidth) / 2;
        // after a drag it is the margin start. For example, width 1080 with a centered 200 px
        // marker gives 440 - 540 = -100.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();
        int marginStart = params.getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0
                ? (width - positionView.getWidth()) / 2 : params.getMarginStart();
        return marginStart - width / 2;
    }

    /**
     * Vertical offset in pixels of the position marker from the center of the edit layout.
     */
    private int getPositionY() {
        if (positionView == null) {
            return 0;
        }

        // The result is half the main layout's height minus the marker's top margin. For example,
        // a height of 1000 and a margin of 416 give 84.
        int height = editMainLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();
        return height / 2 - params.topMargin;
    }

    private void resetColorButtons() {
        // Every button gets its unselected drawable back. The indexes must match the order set in
        // initViews.
        colorButtons[0].setImageResource(R.drawable.player_colour_button_vip_normal);
        colorButtons[1].setImageResource(R.drawable.player_colour_button_white_normal);
        colorButtons[2].setImageResource(R.drawable.player_colour_button_red_normal);
        colorButtons[3].setImageResource(R.drawable.player_colour_button_yellow_normal);
        colorButtons[4].setImageResource(R.drawable.player_colour_button_green_normal);
        colorButtons[5].setImageResource(R.drawable.player_colour_button_pink_normal);
        colorButtons[6].setImageResource(R.drawable.player_colour_button_blue_normal);
        colorButtons[7].setImageResource(R.drawable.player_colour_button_purple_normal);
        colorButtons[8].setImageResource(R.drawable.player_colour_button_black_normal);
    }

    private void showVipDialog() {
        // The positive button calls listener.onOpenVip and then closes the dialog. The neutral
        // button only closes it.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        builder.setTitle("VIP身份专享尊贵金")
                .setPositiveButton("开通VIP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOpenVip();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * A drag helper: on press it records the raw touch point and the start margins, and on each
     * move it shifts the view by how far the finger has moved.
     */
    private static class TouchDragListener implements View.OnTouchListener {
        public float downX;
        public float downY;
        public float moveX;
        public float moveY;
        public int viewWidth;
        public int viewHeight;
        public float screenWidth;
        public int startMarginStart;
        public int startTopMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    viewWidth = v.getWidth();
                    viewHeight = v.getHeight();
                    screenWidth = v.getContext().getResources().getDisplayMetrics().widthPixels;
                    startMarginStart = (int) ((screenWidth - viewWidth) / 2f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    startTopMargin = params.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    moveView(v);
                    break;
            }

            // Returning true consumes the press, which is what lets later move events reach this
            // listener.
            return true;
        }

        private void moveView(View v) {
            // For example, a start margin of 440, a press at x 500 and a move to x 560 give a
            // margin start of 500.
            int marginStart = (int) (startMarginStart + moveX - downX);
            int topMargin = (int) (startTopMargin + moveY - downY);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Switching from centered to start-aligned lets marginStart take effect. resetPosition
            // switches it back.
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.topMargin = topMargin;
            params.setMarginStart(marginStart);
            v.setLayoutParams(params);
        }
    }

    /**
     * Callbacks to the owner: the panel closed, a barrage was sent, or the user asked to open VIP.
     */
    public interface BarrageEditListener {
        void onEditClose();
        void onBarrageSent(BarrageItem item);
        void onOpenVip();
    }

    /**
     * hasPoint is true only when the five-argument constructor is used. Otherwise the point fields
     * stay 0.
     */
    public static class BarrageItem {
        public String content;
        public String color;
        public boolean hasPoint;
        public double pointX;
        public double pointY;
        public double pointZ;

        public BarrageItem(String content, String color) {
            this.content = content;
            this.color = color;
        }

        public BarrageItem(String content, String color, double pointX, double pointY, double pointZ) {
            this.content = content;
            this.color = color;
            this.hasPoint = true;
            this.pointX = pointX;
            this.pointY = pointY;
            this.pointZ = pointZ;
        }
    }
    
    /////////////////////////////////////////////////////////////////////
    //////////////////////// Lifecycle ////////////////////////////////
    /////////////////////////////////////////////////////////////////////

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.e(TAG, "Lifecycle.onDestroy()");
        // Dropping the listener here means a send task that finishes later has nobody to notify.
        listener = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pausing only logs.
        Log.e(TAG, "Lifecycle.onPause()");
    }
}
