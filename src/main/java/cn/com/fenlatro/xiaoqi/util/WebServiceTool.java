package cn.com.fenlatro.xiaoqi.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.fenlatro.xiaoqi.activity.BaseActivity;

/**
 * 调用web service的工具类。
 * POST param as UTF-8 JSON to serverUrl/module/method, and hand the reply body to
 * onResultReceived(reply, method) on the main thread. Any failure is handed on as "SYSTEM_ERR".
 */
public class WebServiceTool implements Runnable {

    /** 通信失败时的返回值 */
    public static final String SYSTEM_ERR = "SYSTEM_ERR";

    /** 接收web service返回结果的接口 */
    public interface OnResultReceivedListener {
        void onResultReceived(String retJson, String wsMethod);
    }

    private final BaseActivity mActivity;
    private final JSONObject mParam;
    private final String mModule;
    private final String mMethod;
    private OnResultReceivedListener mListener;

    public WebServiceTool(BaseActivity activity, JSONObject param, String module, String method) {
        mActivity = activity;
        mParam = param;
        mModule = module;
        mMethod = method;
    }

    public void setOnResultReceivedListener(OnResultReceivedListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        String ret;
        try {
            ret = post();
        } catch (Exception e) {
            ret = SYSTEM_ERR;
        }
        final String retJson = ret;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResultReceived(retJson, mMethod);
                }
            }
        });
    }

    private String post() throws Exception {
        URL url = new URL(BaseActivity.serverUrl + "/" + mModule + "/" + mMethod);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            mActivity.setRequestHeader(conn);
            byte[] body = (mParam == null ? "{}" : mParam.toString()).getBytes("UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return SYSTEM_ERR;
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
