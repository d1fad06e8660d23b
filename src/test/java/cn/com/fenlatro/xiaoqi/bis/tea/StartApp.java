package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.com.fenlatro.xiaoqi.AppTestBase;

/**
 * The start example (not part of the suite): `mvn -B test -Dtest=StartApp`. Starts the server
 * replacement, launches the app from its launcher activity, prints the screen it reached and saves
 * it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity reached = LaunchTest.launch();
        View root = reached.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + reached.getClass().getName() + " (" + reached.getTitle()
                + "), server at " + cn.com.fenlatro.xiaoqi.activity.BaseActivity.serverUrl
                + "; saved target/start.png");
    }
}
