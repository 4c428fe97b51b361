/*
 * Plays a staggered entrance on a ViewGroup's children with a Rebound SpringChain, and holds the
 * debug tools for tuning it. start builds a chain from the static parameters, hides every child
 * and posts animateRunnable 400 ms later. The runnable adds one spring per child, places all
 * springs at an offset and drives the control spring to 0, so the children slide into place in a
 * chain and fade in. stop cancels a pending runnable and detaches the spring listeners. The static
 * parameters are shared by all instances and can be edited at runtime through showSettingsDialog.
 */
package com.velreren.share.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.velreren.share.ShareResources;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.util.FloatUtils;

import java.util.List;

public class SpringAnimator {

    /*
     * 1 子项起始偏移相对其高度的比例
     * 2~5 SpringChain.create 的参数
     * 6 渐显动画时长
     */

    private static double heightRatio = 0.4;
    /**
     * These statics are read when start and the runnable run, so edits from the settings dialog
     * apply to the next start of any instance.
     */
    private static int tension = 120;
    private static int friction = 5;
    private static int stiffness = 100;
    private static int damping = 10;
    private static long duration = 200L;

    private Runnable animateRunnable = new Runnable() {
        @Override public void run() {
            if (container == null || container.getChildAt(0) == null) {
                return;
            }
            // The offset comes from the first child's measured height only. For example, a 100 px
            // child with heightRatio 0.4 gives a 40 px offset for every child.
            double UIHEIGHT = container.getChildAt(0).getMeasuredHeight();
            final double offset = heightRatio * UIHEIGHT;
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = container.getChildAt(i);
                springChain.addSpring(new SimpleSpringListener() {
                    @Override public void onSpringUpdate(Spring spring) {
                        double value = spring.getCurrentValue();
                        // The fade-in fires once per child. Alpha is still exactly 0 only until
                        // the first update where value drops below offset minus 5 (35 for a 40 px
                        // offset). Setting 0.01 at once stops the check from matching again.
                        if (FloatUtils.floatsEqual(child.getAlpha(), 0.0f)&&value<(offset-5)) {
                            child.setAlpha(0.01f);
                            child.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
                        }
                        child.setTranslationY((float) value);
                    }
                });
            }
            List<Spring> springs = springChain.getAllSprings();
            for(int i = 0 ; i< springs.size();i++){
                // Every spring starts at the offset, so all children begin displaced by it.
                // Setting the control spring's end value to 0 then pulls the chain back to rest.
                springs.get(i).setCurrentValue(offset);
            }
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0.0);
        }
    };
    private SpringChain springChain;
    private ViewGroup container;

    public SpringAnimator(ViewGroup container) {
        this.container = container;
    }

    public void start() {
        // A new chain is built on each start, so changed parameters take effect. Children stay at
        // alpha 0 until the posted runnable's springs move them.
        springChain = SpringChain.create(tension, friction, stiffness, damping);
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setAlpha(0.0f);
        }

        container.postDelayed(animateRunnable, 400);
    }

    /**
     * Works before start too, because springChain is checked for null. Removing the listeners
     * stops further translation and fade updates from this chain.
     */
    public void stop() {
        container.removeCallbacks(animateRunnable);
        if (springChain != null) {
            for (Spring spring : springChain.getAllSprings()) {
                spring.removeAllListeners();
            }
        }
    }

    //------------------------------调试方法--------------------------------//
    public void setupTextView(final Activity activity,final Dialog dialog, View view) {
        // Only a TextView is changed: its text is cleared and it turns red. A click then closes
        // the given dialog and opens the settings dialog for the activity.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText("");
            tv.setTextColor(Color.RED);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dialog.dismiss();
                    showSettingsDialog(activity);
                }
            });
        }
    }

    /**
     * 对话框 -- 调试弹性参数
     *
     * @param activity 当前activity
     */
    public static void showSettingsDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, ShareResources.StyleRes.Theme_dialog);

        View view = LayoutInflater.from(activity).inflate(ShareResources.LayoutRes.phone_chainanim_setting, null);
        final EditText et__1 = (EditText) view.findViewById(ShareResources.IdRes.et__1);
        final EditText et__2 = (EditText) view.findViewById(ShareResources.IdRes.et__2);
        final EditText et__3 = (EditText) view.findViewById(ShareResources.IdRes.et__3);
        final EditText et__4 = (EditText) view.findViewById(ShareResources.IdRes.et__4);
        final EditText et__5 = (EditText) view.findViewById(ShareResources.IdRes.et__5);
        final EditText et__6 = (EditText) view.findViewById(ShareResources.IdRes.et__6);

        // The edit fields open showing the current static values.
        et__1.setText(String.valueOf(heightRatio));
        et__2.setText(String.valueOf(tension));
        et__3.setText(String.valueOf(friction));
        et__4.setText(String.valueOf(stiffness));
        et__5.setText(String.valueOf(damping));
        et__6.setText(String.valueOf(duration));


        view.findViewById(ShareResources.IdRes.bt_chainanim).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Fields are parsed and assigned in order. If one fails to parse, those before it
                // keep their new values and the dialog stays open.
                try {
                    heightRatio = Double.parseDouble(et__1.getText().toString());
                    tension = Integer.parseInt(et__2.getText().toString());
                    friction = Integer.parseInt(et__3.getText().toString());
                    stiffness = Integer.parseInt(et__4.getText().toString());
                    damping = Integer.parseInt(et__5.getText().toString());
                    duration = Long.parseLong(et__6.getText().toString());
                    ToastUtils.showToast("");
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    ToastUtils.showToast("");
                }
            }
        });

        view.findViewById(ShareResources.IdRes.bt_fuwei).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //复位

                heightRatio = 1.0;
                tension = 55;
                friction = 6;
                stiffness = 85;
                damping = 9;
                duration = 250L;

                // The reset values go into both the statics and the edit fields, so the next start
                // uses them without pressing the apply button.
                et__1.setText(String.valueOf(heightRatio));
                et__2.setText(String.valueOf(tension));
                et__3.setText(String.valueOf(friction));
                et__4.setText(String.valueOf(stiffness));
                et__5.setText(String.valueOf(damping));
                et__6.setText(String.valueOf(duration));

            }
        });
        dialog.setTitle(null);
        dialog.setContentView(view);
        dialog.show();
    }
}
