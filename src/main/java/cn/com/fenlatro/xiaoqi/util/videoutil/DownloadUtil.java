package cn.com.fenlatro.xiaoqi.util.videoutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载。
 * start()后在别的线程把url下载到dirPath+fileName，下载开始、进度、结束在UI线程通知OnDownloadListener。
 * 失败时不通知downloadEnd，也不留下文件。
 */
public class DownloadUtil extends Thread {

    private static final String TAG = "DownloadUtil";

    /** 下载的通知 */
    public interface OnDownloadListener {
        /** 开始(文件大小，不明时为-1) */
        void downloadStart(int fileSize);

        /** 进度(已下载的大小) */
        void downloadProgress(int downloadedSize);

        /** 结束(文件已保存) */
        void downloadEnd();
    }

    /** 进度通知的间隔(字节) */
    private static final int PROGRESS_STEP = 64 * 1024;

    private final String mDirPath;
    private final String mFileName;
    private final String mUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDownloadListener mListener;

    /**
     * @param dirPath  保存目录
     * @param fileName 保存文件名
     * @param url      下载地址
     * @param context  调用的画面(通知用主线程，不需要)
     */
    public DownloadUtil(String dirPath, String fileName, String url, Context context) {
        mDirPath = dirPath;
        mFileName = fileName;
        mUrl = url;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        File dir = new File(mDirPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(dir, mFileName);
        // 下载完成前用临时文件，已存在的判定不会看到写了一半的文件
        File tmp = new File(dir, mFileName + ".download");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            final int fileSize = conn.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.downloadStart(fileSize);
                }
            });
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                int total = 0;
                int notified = 0;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    if (total - notified >= PROGRESS_STEP) {
                        notified = total;
                        final int downloaded = total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.downloadProgress(downloaded);
                            }
                        });
                    }
                }
                final int downloaded = total;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.downloadProgress(downloaded);
                    }
                });
            } finally {
                out.close();
                in.close();
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                throw new Exception("rename failed: " + file);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.downloadEnd();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + mUrl, e);
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 在UI线程通知(未设定监听时不通知)。
     */
    private void post(Runnable r) {
        if (mListener != null) {
            mHandler.post(r);
        }
    }
}
