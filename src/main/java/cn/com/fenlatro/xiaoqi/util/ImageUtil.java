/*
 * Loads pictures from local files or the server, scales them to fit an ImageView, and keeps a file
 * cache of downloads. The setScaledImg overloads shrink a bitmap in proportion, never enlarging
 * it, or decode a file with power-of-two sampling through decodeFile. setImgFromDbPath shows a
 * default image, then runs an AsyncBitMap on BaseActivity.asyncThreadPool. AsyncBitMap downloads
 * to a temp file, renames it into the cache, decodes it capped at MAX_DECODE_SIZE, and posts the
 * result to its listener on the activity's UI thread. The view tag ties each ImageView to the path
 * it is currently waiting for.
 */
package cn.com.fenlatro.xiaoqi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import cn.com.fenlatro.xiaoqi.activity.BaseActivity;

/**
 * 图片工具类。
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** 解码时的最大边长(像素)，超过时缩小采样 */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * 按控件当前的尺寸显示图片。bmp为null时不处理。
     */
    public static void setScaledImg(ImageView iv, Bitmap bmp) {
        // getWidth and getHeight are 0 before layout, and the four-argument overload then shows
        // the bitmap unscaled.
        setScaledImg(iv, bmp, iv.getWidth(), iv.getHeight());
    }

    /**
     * 把图片缩小到width×height以内(保持比例)后显示。尺寸为0(尚未布局)时原样显示。bmp为null时不处理。
     */
    public static void setScaledImg(ImageView iv, Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return;
        }
        if (width > 0 && height > 0) {
            // Takes the smaller of the two ratios so both sides fit. For example, a 400×300 bitmap
            // in a 200×200 view gives min(0.5, 0.667) = 0.5, so 200×150. A ratio of 1 or more
            // leaves the bitmap as it is.
            float ratio = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
            if (ratio < 1f) {
                // Keeps each side at least 1, since createScaledBitmap rejects a zero width or
                // height.
                int w = Math.max(1, Math.round(bmp.getWidth() * ratio));
                int h = Math.max(1, Math.round(bmp.getHeight() * ratio));
                bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            }
        }
        iv.setImageBitmap(bmp);
    }

    /**
     * 读取本地图片文件，按width×height采样缩小后显示。尺寸为0时以屏幕尺寸为上限。读取失败时不处理。
     */
    public static void setScaledImg(Context ctx, ImageView iv, String localPath, int width, int height) {
        if (StringUtil.isEmpty(localPath)) {
            return;
        }
        int reqW = width;
        int reqH = height;
        // The screen size only bounds the decode sampling. The original width and height, possibly
        // 0, are still passed on, so in that case the decoded bitmap is shown without further
        // scaling.
        if (reqW <= 0 || reqH <= 0) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            reqW = dm.widthPixels;
            reqH = dm.heightPixels;
        }
        Bitmap bmp = decodeFile(localPath, reqW, reqH);
        setScaledImg(iv, bmp, width, height);
    }

    /**
     * 异步读取数据库中保存的服务器图片路径(缓存到dirPath/fileName)并显示，失败时显示defaultResId。
     */
    public static void setImgFromDbPath(Activity activity, final String dbPath, String dirPath, String fileName,
            final ImageView iv, final int defaultResId) {
        // 取得前显示默认图片；复用的控件已改显示别的路径时，迟到的结果不再设定
        iv.setImageResource(defaultResId);
        // The tag is set before the task starts, so a late callback can tell whether this view has
        // since been given another path.
        iv.setTag(dbPath);
        AsyncBitMap abm = new AsyncBitMap(activity, dbPath, dirPath, fileName);
        abm.setOnBmpGotListener(new AsyncBitMap.OnBmpGotListener() {
            @Override
            public void onLoadBmpFailed() {
                if (dbPath.equals(iv.getTag())) {
                    iv.setImageResource(defaultResId);
                }
            }

            @Override
            public void onBmpGot(Bitmap bmp) {
                if (dbPath.equals(iv.getTag())) {
                    setScaledImg(iv, bmp);
                }
            }
        });
        BaseActivity.asyncThreadPool.execute(abm);
    }

    /**
     * 解码本地图片，边长超过reqW×reqH的2倍以上时按2的幂采样。失败时为null。
     */
    private static Bitmap decodeFile(String path, int reqW, int reqH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. A file that
        // is not a decodable image leaves them non-positive, which returns null.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the next halving would still be at least reqW×reqH. For
        // 4000×3000 with a 1000×1000 request, sample 2 passes (2000×1500) but sample 4 fails (750
        // < 1000), so the result is about 2000×1500.
        while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds so the second call decodes real pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 异步取得图片。
     * 缓存文件(dirPath/fileName)存在时直接读取，否则从服务器下载保存后读取。
     * 结果在UI线程通知OnBmpGotListener；未设定监听时只下载(预读)。
     */
    public static class AsyncBitMap implements Runnable {

        /** 取得图片的通知 */
        public interface OnBmpGotListener {
            /** 取得失败 */
            void onLoadBmpFailed();

            /** 取得成功 */
            void onBmpGot(Bitmap bmp);
        }

        private final Activity mActivity;
        /**
         * mUrl stays null when path is null or malformed; download then throws and the listener
         * receives onLoadBmpFailed.
         */
        private URL mUrl;
        private final File mFile;
        private OnBmpGotListener mListener;

        /**
         * @param activity 画面
         * @param path     服务器上的相对路径(数据库中保存的路径，BaseActivity.serverUrl之后的部分)，或完整的URL
         * @param dirPath  缓存目录
         * @param fileName 缓存文件名
         */
        public AsyncBitMap(Activity activity, String path, String dirPath, String fileName) {
            mActivity = activity;
            mFile = new File(dirPath, fileName);
            if (path != null) {
                String urlStr = path.startsWith("http://") || path.startsWith("https://") ? path
                        : StringUtil.getJoinString(BaseActivity.serverUrl, "/", path.replaceFirst("^/+", ""));
                try {
                    // normalize collapses any "//" left by the join, for example when serverUrl
                    // already ends in "/".
                    mUrl = normalize(new URL(urlStr));
                } catch (MalformedURLException e) {
                    mUrl = null;
                }
            }
        }

        /**
         * @param activity 画面
         * @param url      图片的URL
         * @param dirPath  缓存目录
         * @param fileName 缓存文件名
         */
        public AsyncBitMap(Activity activity, URL url, String dirPath, String fileName) {
            mActivity = activity;
            mFile = new File(dirPath, fileName);
            mUrl = url == null ? null : normalize(url);
        }

        public void setOnBmpGotListener(OnBmpGotListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            Bitmap bmp = null;
            try {
                // A zero-length cache file is treated as missing. The download runs even with no
                // listener, so a listener-less task only fills the cache.
                if (!mFile.isFile() || mFile.length() == 0) {
                    download();
                }
                if (mListener != null) {
                    bmp = decodeFile(mFile.getAbsolutePath(), MAX_DECODE_SIZE, MAX_DECODE_SIZE);
                    // A cache file that does not decode is removed so the next request downloads
                    // it again.
                    if (bmp == null) {
                        // 不是图片的缓存文件删除，下次重新下载
                        mFile.delete();
                    }
                }
            } catch (Exception e) {
                // Catching every exception here ensures the listener still gets onLoadBmpFailed
                // after a network, file or URL error.
                Log.w(TAG, "load failed: " + mUrl + " -> " + mFile, e);
            }
            // The listener and the bitmap are copied into final locals for the UI-thread Runnable.
            final OnBmpGotListener listener = mListener;
            if (listener == null) {
                return;
            }
            final Bitmap result = bmp;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        listener.onBmpGot(result);
                    } else {
                        listener.onLoadBmpFailed();
                    }
                }
            });
        }

        /**
         * 下载到临时文件后改名为缓存文件(同一文件同时下载时也不会读到写了一半的文件)。
         */
        private void download() throws Exception {
            if (mUrl == null) {
                throw new MalformedURLException("no url");
            }
            File dir = mFile.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            // Putting the thread id in the temp name stops two pool threads fetching the same file
            // from writing into one temp file.
            File tmp = new File(dir, mFile.getName() + "." + Thread.currentThread().getId() + ".tmp");
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Any status other than 200 is a failure, including other 2xx codes and redirects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!tmp.renameTo(mFile)) {
                    throw new Exception("rename failed: " + mFile);
                }
            } finally {
                // After a successful rename the temp file no longer exists, so this only removes
                // partial data left by a failed download.
                tmp.delete();
                conn.disconnect();
            }
        }

        /**
         * 去掉路径中重复的"/"。
         */
        private static URL normalize(URL url) {
            try {
                return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile().replaceAll("/{2,}", "/"));
            } catch (MalformedURLException e) {
                return url;
            }
        }
    }
}
