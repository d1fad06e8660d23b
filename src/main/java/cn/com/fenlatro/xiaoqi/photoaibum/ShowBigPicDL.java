/*
 * Full-screen activity that shows one picture, given as a complete URL in the "path" extra. The
 * last path segment of the URL names the cache file under the temp image directory for the
 * caller's "prgId". An ImageUtil.AsyncBitMap on the shared BaseActivity.asyncThreadPool then reads
 * or downloads that file and reports back on the UI thread. The placeholder drawable is shown when
 * the URL is malformed or loading fails.
 */
package cn.com.fenlatro.xiaoqi.photoaibum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import zenlaria.tea.a.R;

/**
 * 显示大图。
 * intent参数 path:图片的完整URL、prgId:调用画面的模块ID(缓存目录用)。
 */
public class ShowBigPicDL extends Activity {

    private ImageView mivShowBigPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; the platform rejects window feature requests made
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_big_pic);
        mivShowBigPic = (ImageView) findViewById(R.id.iv_show_big_pic);

        String path = getIntent().getStringExtra("path");
        String prgId = getIntent().getStringExtra("prgId");
        URL url;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            mivShowBigPic.setImageResource(R.drawable.common_no_pic_1);
            return;
        }
        // 缓存文件名为URL的最后一段
        String fileName = url.getPath().substring(url.getPath().lastIndexOf("/") + 1);
        // The listener is called through runOnUiThread, so both callbacks may touch the ImageView
        // directly.
        ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(this, url, FileUtil.getTempImagePath(prgId), fileName);
        abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
            @Override
            public void onLoadBmpFailed() {
                mivShowBigPic.setImageResource(R.drawable.common_no_pic_1);
            }

            @Override
            public void onBmpGot(Bitmap bmp) {
                mivShowBigPic.setImageBitmap(bmp);
            }
        });
        BaseActivity.asyncThreadPool.execute(abm);
    }
}
