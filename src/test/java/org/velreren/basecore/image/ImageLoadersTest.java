/*
 * Loads a picture from the stub server into an ImageView through ImageLoaders, with the default
 * config, and checks the result. The URL goes in the view's tag. The test idles the main looper up
 * to 500 times, 10 ms apart, until a BitmapDrawable appears. It then checks the bitmap's width,
 * one pixel's colour, and that the server received a request for that host and path. Native
 * graphics mode lets the pixel be read back.
 */
package org.velreren.basecore.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadersTest {

    @Test
    public void pictureFromTheServerShowsInTheImageView() throws Exception {
        StubServer server = StubServer.start();
        Application context = RuntimeEnvironment.getApplication();
        // As PassportManager.initImageLoader sets it up: the default config.
        ImageLoaders.initialize(new ImageLoaderConfig.ConfigBuilder(context).build());

        String path = "/common/20180803/avatar.png";
        ImageView view = new ImageView(context);
        view.setTag("http://pic1.images.example" + path);
        ImageLoaders.displayImage(view);
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Drawable drawable = view.getDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(48, bitmap.getWidth());
        // The expected colour is derived from the path: the low 24 bits of its hash as RGB with
        // full alpha. For example, a hash of 0x12345678 would give 0xff345678.
        assertEquals(0xff000000 | (path.hashCode() & 0xffffff), bitmap.getPixel(10, 10));
        assertTrue(server.received().stream().anyMatch(r -> "pic1.images.example".equals(r.host) && path.equals(r.path)));
    }
}
