/*
 * A RelativeLayout that inflates one barrage item and holds its text, its color and a 3D point.
 * Callers set the text, a color string with or without a leading "#", and the point coordinates,
 * which are stored in public fields.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;

public class PlayPositionBarrageView extends RelativeLayout {
    private static final String TAG = PlayPositionBarrageView.class.getSimpleName();

    private LayoutInflater inflater;
    private TextView textView;
    public double pointX;
    public double pointY;
    public double pointZ;

    public PlayPositionBarrageView(Context context) {
        super(context);
        init(context);
    }

    public PlayPositionBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayPositionBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // With a null root the inflated view's XML layout params are not applied, and addView
        // gives it default ones.
        View layout = inflater.inflate(R.layout.item_play_position_barrage, null);
        addView(layout);

        textView = (TextView) layout.findViewById(R.id.play_barrage_edit_position_text);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(String color) {
        try {
            // Both "#FF0000" and "FF0000" are accepted. A null or unparseable value is caught and
            // logged, and the text color stays unchanged.
            if (color.startsWith("#")) {
                textView.setTextColor(Color.parseColor(color));
            } else {
                textView.setTextColor(Color.parseColor("#" + color));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "set barrage text color failed.");
        }
    }

    public void setVrPoint(double x, double y, double z) {
        // The coordinates are only stored here; nothing in this class reads them.
        this.pointX = x;
        this.pointY = y;
        this.pointZ = z;
    }

}
