package com.iqiyi.vr.common.image;

import android.content.Context;

import com.b.a.d.b.a.f;
import com.b.a.d.b.b.g;
import com.b.a.d.b.b.i;
import com.b.a.f.a_2;
import com.b.a.g_2;
import com.b.a.h_2;

public class QiyiGlideModule implements a_2 {
    @Override
    public void applyOptions(Context context, h_2 builder) {
        i calculator = new i(context);
        int memoryCacheSize = calculator.a();
        int bitmapPoolSize = calculator.b();
        builder.a(new g((int) (memoryCacheSize * 0.6)));
        builder.a(new f((int) (bitmapPoolSize * 0.6)));
    }

    @Override
    public void registerComponents(Context context, g_2 registry) {
    }
}
