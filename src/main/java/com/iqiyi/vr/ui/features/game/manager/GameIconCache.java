/*
 * Keeps one process-wide pair of RoundedDrawables built from the same bitmap resource; the two
 * differ only in the value, 15 or 10, passed to RoundedDrawable. The getters return null until
 * init has run. init builds each drawable only while its slot is null, so repeated init calls do
 * nothing until clear() empties both slots and the next init decodes the resource again.
 */
package com.iqiyi.vr.ui.features.game.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.RoundedDrawable;

public class GameIconCache {
    private static GameIconCache instance;
    private RoundedDrawable largeRoundIcon = null;
    private RoundedDrawable smallRoundIcon = null;

    public static GameIconCache getInstance() {
        if (instance == null) {
            instance = new GameIconCache();
        }
        return instance;
    }

    public void init(Context context) {
        createLargeRoundIcon(context);
        createSmallRoundIcon(context);
    }

    public RoundedDrawable getLargeRoundIcon() {
        return largeRoundIcon;
    }

    public RoundedDrawable getSmallRoundIcon() {
        return smallRoundIcon;
    }

    private void createLargeRoundIcon(Context context) {
        if (largeRoundIcon == null) {
            try {
                // A decode that returns null or throws leaves the slot null, so its getter keeps
                // returning null until a later init succeeds.
                Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_bitmap);
                if (drawable != null) {
                    largeRoundIcon = new RoundedDrawable(context.getResources(), drawable, 15);
                }
            } catch (Exception e) {
                e.printStackTrace();
                largeRoundIcon = null;
            }
        }
    }

    private void createSmallRoundIcon(Context context) {
        if (smallRoundIcon == null) {
            try {
                Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_bitmap);
                if (drawable != null) {
                    smallRoundIcon = new RoundedDrawable(context.getResources(), drawable, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                smallRoundIcon = null;
            }
        }
    }

    public void clear() {
        largeRoundIcon = null;
        smallRoundIcon = null;
    }
}
