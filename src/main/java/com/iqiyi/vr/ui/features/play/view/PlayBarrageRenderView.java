/*
 * Shows the barrage comments for the current video as short-lived text over the player.
 * fetchBarrages requests the list in 300-second pages, and onSuccess groups the items by their
 * show-time second. A single background loop polls the playback second every 500 ms and posts up
 * to three matching items to the main thread. There, plain items go into a free horizontal gap of
 * a randomly picked row, and items with a VR point go to a pool of five position views that each
 * gyroscope event re-places. running, paused, fetched and activeCount are shared between that
 * loop, the main thread and the show, dismiss, pause, resume and release calls.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.MainThreadHandler2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.OutlineTextView;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.features.play.barrage.BarrageInfo;
import com.iqiyi.vr.ui.features.play.barrage.BarrageParser;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.velreren.vr.app.VRApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Player barrage
 */
public class PlayBarrageRenderView extends PlayBaseView implements SensorEventListener, Handler.Callback, BarrageParser.ParseCallback {

    private LinearLayout barrageContainer;
    /**
     * Six rows of barrage text. Portrait uses all six across shortSide; landscape uses only the
     * first three across longSide, and rows 3 to 5 are hidden.
     */
    private RelativeLayout[] lineLayouts;

    private RelativeLayout positionContainer;
    /**
     * Pool of five position views. A view counts as free whenever it is not VISIBLE.
     */
    private PlayPositionBarrageView[] positionViews;

    private long tvId;
    /**
     * Starts true, so the first loop is submitted by onSuccess; show and resumeBarrage submit only
     * after something has cleared this flag.
     */
    private boolean running = true;
    /**
     * Set by onSuccess once any non-empty list has arrived; show needs it before restarting the
     * loop.
     */
    private boolean hasBarrages = false;
    /**
     * Makes resumeBarrage fetch only once per tvId; setTvId and release clear it.
     */
    private boolean fetched = false;
    private boolean paused = false;
    /**
     * The last playback second the loop handled, so each second's barrages are posted once rather
     * than every 500 ms.
     */
    private int lastPosition;
    private Runnable playbackRunnable;
    /**
     * Keyed by BarrageInfo show time and looked up with the decimal playback second, so a key such
     * as "12" matches position 12 s.
     */
    private ConcurrentHashMap<String, ArrayList<BarrageInfo>> barrageMap;

    private final String TAG = "PlayBarrageRenderView";
    private final int MAX_QUEUE = 100;
    /**
     * Incremented when a text is placed and decremented when its fade-out ends. clearAllViews
     * resets it to 0.
     */
    private int activeCount = 0;
    /**
     * Checked once per batch, before up to three more items are posted.
     */
    private final int MAX_ACTIVE = 12;

    /**
     * Screen sides captured once in the constructor and not refreshed on rotation; the landscape
     * flag picks which one is the row width.
     */
    private int shortSide, longSide;
    /**
     * Used for text width estimates: each character counts as 17 × density pixels, plus 80 px
     * spacing.
     */
    private float density;
    private boolean landscape = false;

    private MainThreadHandler2 handler;
    /**
     * Single thread, so a second submission of the playback loop waits until the running loop
     * exits instead of running alongside it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public PlayBarrageRenderView(Context context, ViewGroup parent) {
        super(context, parent);

        // Example: 1080 × 1920 gives shortSide 1080, longSide 1920 and landscape false.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        shortSide = width < height ? width : height;
        longSide = width < height ? height : width;
        landscape = width > height;

        density = context.getResources().getDisplayMetrics().density;

        handler = new MainThreadHandler2(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_barrage_render;
    }

    /**
     * Binds the rows and position views, applies the starting orientation and fills every row with
     * hidden pooled text views. It then registers the gyroscope, so it must run before release
     * unregisters it.
     */
    @Override
    public void initViews(Context context, View view) {
        Logger.info(TAG, "initView");

        barrageContainer = view.findViewById(R.id.play_barrage_render_main);

        lineLayouts = new RelativeLayout[6];
        lineLayouts[0] = view.findViewById(R.id.play_barrage_render_line1);
        lineLayouts[1] = view.findViewById(R.id.play_barrage_render_line2);
        lineLayouts[2] = view.findViewById(R.id.play_barrage_render_line3);
        lineLayouts[3] = view.findViewById(R.id.play_barrage_render_line4);
        lineLayouts[4] = view.findViewById(R.id.play_barrage_render_line5);
        lineLayouts[5] = view.findViewById(R.id.play_barrage_render_line6);

        positionContainer = view.findViewById(R.id.play_barrage_render_position);
        positionViews = new PlayPositionBarrageView[5];
        positionViews[0] = view.findViewById(R.id.play_position_barrage1);
        positionViews[1] = view.findViewById(R.id.play_position_barrage2);
        positionViews[2] = view.findViewById(R.id.play_position_barrage3);
        positionViews[3] = view.findViewById(R.id.play_position_barrage4);
        positionViews[4] = view.findViewById(R.id.play_position_barrage5);

        if (landscape) {
            lineLayouts[3].setVisibility(View.INVISIBLE);
            lineLayouts[4].setVisibility(View.INVISIBLE);
            lineLayouts[5].setVisibility(View.INVISIBLE);
        } else {
            lineLayouts[3].setVisibility(View.VISIBLE);
            lineLayouts[4].setVisibility(View.VISIBLE);
            lineLayouts[5].setVisibility(View.VISIBLE);
        }

        // Six hidden OutlineTextViews per row give tryShowText slots to recycle. A row whose six
        // slots are all visible accepts no more server barrages.
        for (RelativeLayout layout : lineLayouts) {
            if (layout != null) {
                for (int i = 0; i < 6; i++) {
                    TextView textView = createTextView("", "#ffffff");
                    layout.addView(textView);
                    textView.setVisibility(View.GONE);
                }
            }
        }

        initController();
    }

    /**
     * Registers for gyroscope events at UI rate. Each event only triggers repositioning of the
     * visible position views.
     */
    private void initController() {
        Logger.info(TAG, "initController");
        SensorManager sensorManager = (SensorManager) VRApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Only handled while showing. Flipping landscape changes both the row count and the row width
     * that later placements use.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isShowing()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.verbose(TAG, "onOrientationChanged: ORIENTATION_LANDSCAPE");

                landscape = true;
                lineLayouts[3].setVisibility(View.INVISIBLE);
                lineLayouts[4].setVisibility(View.INVISIBLE);
                lineLayouts[5].setVisibility(View.INVISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                Logger.verbose(TAG, "onOrientationChanged: ORIENTATION_PORTRAIT");

                landscape = false;
                lineLayouts[3].setVisibility(View.VISIBLE);
                lineLayouts[4].setVisibility(View.VISIBLE);
                lineLayouts[5].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        updatePositionViews();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Drops the grouped barrages of the previous video and clears fetched, so the next
     * resumeBarrage fetches for the new id.
     */
    public void setTvId(long tvId) {
        Logger.info(TAG, "onTVId: " + tvId);

        this.tvId = tvId;
        if (barrageMap != null) {
            barrageMap.clear();
        }
        fetched = false;
    }

    @Override
    public void show() {
        super.show();

        clearAllViews();

        if (!running && hasBarrages && !paused) {
            running = true;
            executor.execute(getPlaybackRunnable());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        running = false;
    }

    /**
     * shutdownNow interrupts the loop's sleep. Its catch block then clears running and the loop
     * breaks, after which no more submissions are accepted. The gyroscope listener is removed
     * last.
     */
    public void release() {
        Logger.info(TAG, "release");

        running = false;

        fetched = false;

        executor.shutdownNow();

        lineLayouts = null;
        if (barrageMap != null) {
            barrageMap.clear();
            barrageMap = null;
        }

        SensorManager sensorManager = (SensorManager) VRApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
    }

    /**
     * Hides every row child without removing it, so pooled views stay available; views added by
     * tryPlaceTextView remain attached until their fade-out removes them.
     */
    private void clearAllViews() {
        if (lineLayouts != null) {
            for (RelativeLayout layout : lineLayouts) {
                if (layout != null) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        layout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
        activeCount = 0;
    }

    /**
     * Handles message 100 carrying a BarrageInfo list: if playback is active and under the cap, it
     * tries to show up to three of them as row text. Returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.info(TAG, "handleMessage");

        handler.obtainMessage();

        if (msg != null) {
            final int what = msg.what;
            try {
                if (what == 100) {
                    final ArrayList<BarrageInfo> itemList = (ArrayList<BarrageInfo>) msg.obj;
                    if (itemList != null && itemList.size() > 0) {
                        Log.e(TAG, "onBarrageItem: " + itemList.size());

                        int len = itemList.size();
                        int cnt = len > 3 ? 3 : len;

                        if (!PlayHelper.isPlayActivityEnable() || activeCount >= MAX_ACTIVE) {
                            // Don't do anything;
                        } else {
                            for (int i = 0; i < cnt; i++) {
                                final BarrageInfo info = itemList.get(i);
                                final String content = info.getContent();
                                boolean show = tryShowText(content, info.getColor());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Shows a barrage entered locally. Without a point it becomes a bordered text in a free row
     * gap; with a point it goes to the position pool. Empty content is ignored.
     */
    public void showNativeBarrage(PlayBarrageEditView.BarrageItem bi) {
        if (PlayHelper.isPlayActivityEnable()) {
            if (bi != null && !bi.content.isEmpty() && !bi.hasPoint) {
                // normal barrage
                Logger.info(TAG, "onNativeBarrage: " + bi.content);

                TextView textView = createStyledTextView(bi.content, bi.color);
                if (textView != null) {
                    // If no row has a wide enough gap, it falls back to row index 2 at a random
                    // offset. Example: 10 chars at density 3 is 510 px wide, so with shortSide
                    // 1080 the left margin is random in [0, 570).
                    if (!tryPlaceTextView(textView)) {
                        ViewGroup.LayoutParams params;

                        int width = (int) (textView.getText().length() * 17 * density);
                        RelativeLayout layout = lineLayouts[2];

                        params = buildLayoutParams(0, shortSide, width);
                        layout.addView(textView, params);

                        animateView(textView, true);
                    }
                }
            } else if (bi != null && !bi.content.isEmpty() && bi.hasPoint) {
                // position barrage
                showPositionBarrage(bi);
            }
        }
    }

    /**
     * Drops the item when all five position views are visible. The fade does not detach the view,
     * so it returns to the pool once hidden.
     */
    private void showPositionBarrage(PlayBarrageEditView.BarrageItem bi) {
        PlayPositionBarrageView view = findFreePositionView();
        if (view != null && bi != null) {
            Logger.info(TAG, "onPositionBarrage: " + bi.content);

            view.setText(bi.content);
            view.setTextColor(bi.color);
            view.setVrPoint(bi.pointX, bi.pointY, bi.pointZ);
            view.setVisibility(View.VISIBLE);

            layoutPositionView(view);
            animateView(view, false);
        }
    }

    /**
     * Returns the first non-visible pooled view, or null when every view is visible or the views
     * are not bound yet.
     */
    private PlayPositionBarrageView findFreePositionView() {
        PlayPositionBarrageView ret = null;
        if (positionViews != null) {
            for (PlayPositionBarrageView view : positionViews) {
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    ret = view;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * checkVRPointPosition fills point with offsets from the screen centre, x to the right and y
     * upward. Example: 1080 × 1920 with point (100, 200) gives topMargin 960 − 200 = 760 and start
     * margin 540 + 100 = 640.
     */
    private void layoutPositionView(PlayPositionBarrageView view) {
        QiyiVideoPlayer.VRPoint point = new QiyiVideoPlayer.VRPoint();
        PlayHelper.checkVRPointPosition((float) view.pointX, (float) view.pointY, (float) view.pointZ, point);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) (height / 2 - point.y);
        params.setMarginStart((int) (width / 2 + point.x));

        view.setLayoutParams(params);
    }

    /**
     * Same mapping as layoutPositionView, applied to each visible view and reusing one VRPoint per
     * pass.
     */
    private void updatePositionViews() {
        if (positionViews != null) {
            QiyiVideoPlayer.VRPoint point = new QiyiVideoPlayer.VRPoint();
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            int height = getContext().getResources().getDisplayMetrics().heightPixels;

            for (PlayPositionBarrageView view : positionViews) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    PlayHelper.checkVRPointPosition((float) view.pointX, (float) view.pointY, (float) view.pointZ, point);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = (int) (height / 2 - point.y);
                    params.setMarginStart((int) (width / 2 + point.x));

                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Makes up to three attempts, each in a random row. A row's edges 0 and wid, plus the start
     * and end of every visible text, are sorted and read in pairs. Each pair (0, s1), (e1, s2) …
     * (en, wid) is a free gap. The first gap strictly wider than the estimate receives the new
     * view.
     */
    private boolean tryPlaceTextView(TextView textView) {
        Logger.info(TAG, "tryShowTextView");

        boolean ret = false;

        int width = (int) (textView.getText().length() * 17 * density) + 80;
        ArrayList<Segment> segmentList;

        int wid = shortSide;
        int cnt = 6;
        if (landscape) {
            wid = longSide;
            cnt = 3;
        }

        for (int i = 0; i < 3; i++) {
            // Randomly choose one of the lines.
            int j = randomOffset(cnt);
            RelativeLayout layout = lineLayouts[j];

            int num = layout.getChildCount();

            View child;
            int startPos, offset, dest, minOffset;
            ArrayList<Integer> listIn = new ArrayList<>();
            listIn.clear();
            listIn.add(0);
            listIn.add(wid);
            for (int k = 0; k < num; k++) {
                child = layout.getChildAt(k);
                if (child.getVisibility() == View.VISIBLE && child instanceof TextView) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    startPos = params.getMarginStart();
                    offset = (int) (((TextView) child).getText().length() * 17 * density + 80);
                    dest = startPos + offset;
                    listIn.add(startPos);
                    listIn.add(dest);
                }
            }

            // Example: wid 1080, one text at 200 with 4 chars at density 2 (216 px, ending at 416)
            // sorts to [0, 200, 416, 1080]. That gives gaps (0, 200) and (416, 664), so a 300 px
            // text fits only the second.
            sort(listIn);

            segmentList = new ArrayList<>();
            segmentList.clear();
            for (int k = 0; k < listIn.size(); k++) {
                if (k % 2 == 1) {
                    minOffset = listIn.get(k) - listIn.get(k - 1);
                    int start = listIn.get(k - 1);
                    segmentList.add(new Segment(start, minOffset));
                }
            }

            for (int k = 0; k < segmentList.size(); k++) {
                if (segmentList.get(k).width > width) {
                    ViewGroup.LayoutParams params;
                    params = buildLayoutParams(segmentList.get(k).start, segmentList.get(k).width, width);
                    layout.addView(textView, params);
                    animateView(textView, true);
                    activeCount++;
                    ret = true;
                    break;
                }
            }

            if (ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * Same gap search as tryPlaceTextView, but it recycles a hidden pooled child of the chosen row
     * instead of adding a view. An attempt fails when the row has no hidden child. Null or empty
     * text is rejected at once.
     */
    private boolean tryShowText(String text, String color) {
        Logger.info(TAG, "tryShowText: " + text);

        if (text == null || text.length() <= 0) {
            return false;
        }

        boolean ret = false;

        int width = (int) (text.length() * 17 * density) + 80;
        ArrayList<Segment> segmentList;

        int wid = shortSide;
        int cnt = 6;
        if (landscape) {
            wid = longSide;
            cnt = 3;
        }

        for (int i = 0; i < 3; i++) {
            // Randomly choose one of the lines.
            int j = randomOffset(cnt);
            RelativeLayout layout = lineLayouts[j];

            int num = layout.getChildCount();

            View child;
            int startPos, offset, dest, minOffset;
            OutlineTextView textView = null;
            ArrayList<Integer> listIn = new ArrayList<>();
            listIn.clear();
            listIn.add(0);
            listIn.add(wid);
            for (int k = 0; k < num; k++) {
                child = layout.getChildAt(k);
                // Each hidden child overwrites the candidate, so the last hidden child in the row
                // is reused. The cast holds for views made by createTextView.
                if (child.getVisibility() != View.VISIBLE) {
                    textView = (OutlineTextView) child;
                } else if (child instanceof TextView) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    startPos = params.getMarginStart();
                    offset = (int) (((TextView) child).getText().length() * 17 * density + 80);
                    dest = startPos + offset;
                    listIn.add(startPos);
                    listIn.add(dest);
                }
            }

            sort(listIn);

            segmentList = new ArrayList<>();
            segmentList.clear();
            for (int k = 0; k < listIn.size(); k++) {
                if (k % 2 == 1) {
                    minOffset = listIn.get(k) - listIn.get(k - 1);
                    int start = listIn.get(k - 1);
                    segmentList.add(new Segment(start, minOffset));
                }
            }

            for (int k = 0; k < segmentList.size(); k++) {
                if (segmentList.get(k).width > width && textView != null) {
                    applyTextStyle(textView, text, color);
                    textView.setVisibility(View.VISIBLE);
                    textView.setLayoutParams(buildLayoutParams(segmentList.get(k).start, segmentList.get(k).width, width));

                    Logger.info(TAG, "show text view.");
                    activeCount++;
                    // false keeps the view attached after the fade, so it goes back to the row's
                    // pool.
                    animateView(textView, false);

                    ret = true;
                    break;
                }
            }

            if (ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * The VR coordinates arrive as strings. A parse failure throws before setVisibility, so the
     * view stays hidden and free in the pool.
     */
    private void showPositionBarrage(BarrageInfo info) {
        PlayPositionBarrageView view = findFreePositionView();
        if (view != null && info != null) {
            try {
                view.setText(info.getContent());
                view.setTextColor(info.getColor());
                view.setVrPoint(Double.parseDouble(info.getVrx()), Double.parseDouble(info.getVry()), Double.parseDouble(info.getVrz()));
                view.setVisibility(View.VISIBLE);

                layoutPositionView(view);
                animateView(view, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fade-out starts 5.5 s in and lasts 0.5 s. When it ends, activeCount drops and, if
     * playback is still active, the view is hidden; when removes is true it is also detached from
     * its parent row.
     */
    private void animateView(View view, boolean removes) {
        // Alpha Animation

        AlphaAnimation first = new AlphaAnimation(0.0f, 1.0f);
        first.setDuration(500);
        first.setFillAfter(true);

        AlphaAnimation second = new AlphaAnimation(1.0f, 0.0f);
        second.setDuration(500);
        second.setFillAfter(true);
        second.setStartOffset(5500);
        second.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.info(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.info(TAG, "onAnimationEnd");

                activeCount--;
                if (PlayHelper.isPlayActivityEnable()) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                    if (removes && view.getParent() != null) {
                        ((RelativeLayout)view.getParent()).removeView(view);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(first);
        view.startAnimation(second);
    }

    /**
     * Black text gets a white outline and every other colour a dark grey one. The colour is
     * accepted with or without a leading '#'. If parsing fails, the default text colour stays and
     * the error is logged.
     */
    private TextView createTextView(String text, String color) {
        OutlineTextView tv = new OutlineTextView(getContext());
        if ("000000".equals(color) || "#000000".equals(color)) {
            tv.setStrokeColor("#ffffff");
        } else {
            tv.setStrokeColor("#333333");
        }
        tv.setText(text);
        tv.setTextSize(17);
        if (color != null && color.length() > 0) {
            try {
                if (color.startsWith("#")) {
                    tv.setTextColor(Color.parseColor(color));
                } else {
                    tv.setTextColor(Color.parseColor("#" + color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "set barrage text color failed.");
            }
        }

        return tv;
    }

    /**
     * Restyles a pooled view exactly as createTextView styles a new one. The size stays 17 because
     * the width estimates elsewhere assume 17 per character.
     */
    private void applyTextStyle(OutlineTextView tv, String text, String color) {
        if ("000000".equals(color) || "#000000".equals(color)) {
            tv.setStrokeColor("#ffffff");
        } else {
            tv.setStrokeColor("#333333");
        }
        tv.setText(text);
        tv.setTextSize(17);
        if (color != null && color.length() > 0) {
            try {
                if (color.startsWith("#")) {
                    tv.setTextColor(Color.parseColor(color));
                } else {
                    tv.setTextColor(Color.parseColor("#" + color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "set barrage text color failed.");
            }
        }
    }

    /**
     * Adds a rounded border in the text colour, falling back to the white resource colour. The
     * border is about 1 dp thick: density 3 gives (int) 3.5 = 3 px.
     */
    private TextView createStyledTextView(String text, String color) {
        TextView ret = createTextView(text, color);

        if (ret != null && color != null) {
            GradientDrawable background = new GradientDrawable();
            background.mutate();
            background.setCornerRadius(4 * density);

            int col = getContext().getResources().getColor(R.color.white);
            try {
                if (color.startsWith("#")) {
                    col = Color.parseColor(color);
                } else {
                    col = Color.parseColor("#" + color);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            background.setStroke((int) (density + 0.5), col);
            background.setGradientType(GradientDrawable.RECTANGLE);

            ret.setBackground(background);
            ret.setPadding(20, 0, 20, 10);
            ret.setGravity(Gravity.CENTER);
        }

        return ret;
    }

    /**
     * Places the view at a random point inside the gap. Example: start 416, width 664, need 300
     * gives a left margin in [416, 780). When the gap is not wider than need, the offset is 0.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(int start, int width, int need) {
        RelativeLayout.LayoutParams ret;

        ret = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ret.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ret.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int offset = randomOffset(width - need);
        ret.leftMargin = start + offset;

        return ret;
    }

    /**
     * Returns a value in [0, max), or 0 when max ≤ 0. It picks both row indices and margins.
     */
    private int randomOffset(int max) {
        if (max <= 0) {
            return 0;
        } else {
            Random random = new Random();
            return random.nextInt(max);
        }
    }

    private void sort(ArrayList<Integer> list) {
        Collections.sort(list);
    }

    /**
     * Requests one page per started 300 s of duration, numbered from 1. Example: 620 s gives 620 /
     * 300 + 1 = 3 pages, and a duration of 0 still requests page 1. Each page reports back through
     * onSuccess or onError on its own.
     */
    private void fetchBarrages(long tvId) {
        Logger.verbose(TAG, "getBarrage: " + tvId);

        String url;

        long duration = PlayHelper.getDuration() / 1000;
        int durationSec = (int) duration;

        Logger.info(TAG, "tvId: " + tvId);
        Logger.info(TAG, "durationSec: " + durationSec);

        int len = durationSec / 300 + 1;
        for (int i = 1; i <= len; i++) {
            url = MainApiImpl.getInstance().getLocalMediaApi().getBarrageUrl(tvId, i);
            Logger.info(TAG, "url: " + url);
            BarrageParser.loadBarrage(getContext(), url, this);
        }
    }

    @Override
    public void onSuccess(ArrayList<BarrageInfo> barrageList) {
        if (PlayHelper.isPlayActivityEnable() && barrageList != null && barrageList.size() > 0) {
            Logger.info(TAG, "get barrage on finish: " + barrageList.size());

            if (barrageMap == null) {
                barrageMap = new ConcurrentHashMap<>(MAX_QUEUE);
                barrageMap.clear();
            }

            for (int i = 0; i < barrageList.size(); i++) {
                BarrageInfo info = barrageList.get(i);
                String key = info.getShowTime();
                if (barrageMap.containsKey(key)) {
                    barrageMap.get(key).add(info);
                } else {
                    ArrayList<BarrageInfo> temp = new ArrayList<>();
                    temp.add(info);
                    barrageMap.put(key, temp);
                }
            }

            // hasBarrages lets show restart playback later. The loop is started here only while
            // the view is showing.
            hasBarrages = true;

            if (isShowing()) {
                executor.execute(getPlaybackRunnable());
            }
        }
    }

    /**
     * Builds one shared Runnable lazily, so every submission runs the same loop body.
     */
    private Runnable getPlaybackRunnable() {
        if (playbackRunnable == null) {
            playbackRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "thread start.");
                    while (true) {
                        try {
                            // The loop ends when playback is gone or running is cleared by
                            // dismiss, pauseBarrage, release or an error. show and resumeBarrage
                            // restart it by setting running and submitting it again.
                            if (!PlayHelper.isPlayActivityEnable() || !running) {
                                Logger.info(TAG, "thread end.");
                                break;
                            }

                            // Milliseconds are truncated to whole seconds, e.g. 12345 ms becomes
                            // 12, then "12" is looked up in the map.
                            int currentPosition = (int) (PlayHelper.getCurrentPosition() / 1000);
                            if (currentPosition == lastPosition) {
                                Thread.sleep(500);
                                continue;
                            }

                            if (barrageMap != null) {
                                Logger.info(TAG, "currentPosition: " + currentPosition);

                                String curr = "" + currentPosition;
                                if (barrageMap.containsKey(curr)) {
                                    ArrayList<BarrageInfo> itemList = barrageMap.get(curr);

                                    if (itemList != null) {
                                        Logger.info(TAG, "itemList size: " + itemList.size());

                                        int len = itemList.size();
                                        int cnt = len > 3 ? 3 : len;

                                        if (activeCount >= MAX_ACTIVE) {
                                            continue;
                                        }

                                        // At most the first three items for a second are shown.
                                        // They are posted because placing them touches views,
                                        // which must happen on the main thread. Content type "9"
                                        // marks a position barrage.
                                        for (int i = 0; i < cnt; i++) {
                                            final BarrageInfo info = itemList.get(i);
                                            final String content = info.getContent();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!"9".equals(info.getContentType())) {
                                                        tryShowText(content, info.getColor());
                                                    } else {
                                                        showPositionBarrage(info);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        Logger.info(TAG, "itemList is null");
                                    }
                                } else {
                                    // Seconds with no barrages are recorded too, so the lookup is
                                    // not repeated until the position moves.
                                    lastPosition = currentPosition;
                                    Thread.sleep(500);
                                    continue;
                                }
                            } else {
                                return;
                            }

                            lastPosition = currentPosition;

                            Thread.sleep(500);

                        } catch (Exception e) {
                            Logger.info(TAG, "thread on error.");
                            Logger.error(TAG, "" + e.getMessage());
                            e.printStackTrace();

                            // Any failure stops the loop and clears running, so a later show or
                            // resumeBarrage can start it again.
                            running = false;
                            // Re-setting the interrupt flag matters after shutdownNow, since the
                            // loop is about to break on the cleared running flag anyway.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            };
        }

        return playbackRunnable;
    }

    @Override
    public void onError(String reason) {
        Logger.error(TAG, reason);
    }

    /**
     * Pausing stops the loop. paused keeps show from restarting it until resumeBarrage is called.
     */
    public void pauseBarrage() {
        Logger.info(TAG, "pause");
        running = false;
        paused = true;
    }
    /**
     * The first call after a new tvId triggers the fetch. The loop is submitted here only if
     * something has already cleared running; otherwise onSuccess starts it.
     */
    public void resumeBarrage() {
        Logger.info(TAG, "resume");
        paused = false;
        if (!fetched) {
            fetchBarrages(tvId);
            fetched = true;
        }
        if (!running) {
            running = true;
            executor.execute(getPlaybackRunnable());
        }
    }

    /**
     * A free gap along a row: its left edge and its width in pixels.
     */
    private static class Segment {
        public int start;
        public int width;

        public Segment(int start, int width) {
            this.start = start;
            this.width = width;
        }
    }

}
