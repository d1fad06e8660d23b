/*
 * Holds what every screen shares: the server address, a pool of five threads for background work,
 * message texts loaded on first use, and empty hooks for request headers and web service results
 * that subclasses override. SERVER_FILE_ADDR copies serverUrl once, when the class is loaded, so
 * assigning serverUrl later does not change it. The pool is static, so all screens queue their
 * work on the same five threads.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.fenlatro.xiaoqi.util.WebServiceTool;

/**
 * 所有画面的基类。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
        WebServiceTool.OnResultReceivedListener {

    /** 服务器地址(末尾不带"/")。默认指向本机 */
    public static String serverUrl = System.getProperty("xiaoqi.serverUrl", "http://localhost:8080");

    /** 文件服务器地址(默认与服务器地址相同) */
    public static String SERVER_FILE_ADDR = serverUrl;

    /** 消息定义文件 */
    private static final String MESSAGE_FILE = "message.properties";

    /**
     * Message texts shared by all screens; null until the first getMessage call loads them, and
     * never reloaded afterwards.
     */
    private static Properties sMessages;

    /** 异步处理用线程池 */
    public static ExecutorService asyncThreadPool = Executors.newFixedThreadPool(5);

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 设置json的项目(值为null时删除该项目)。
     */
    public void setJSONObjectItem(JSONObject obj, String key, String value) {
        // For a String value, put only fails on a null key; the error is printed and obj is left
        // unchanged.
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得消息。
     *
     * @param msgId 消息ID
     * @param args  消息中的参数
     */
    public String getMessage(String msgId, String... args) {
        // The lock makes concurrent first calls load the file only once; a missing or unreadable
        // file still leaves an empty table, so later lookups fall back to the id itself.
        synchronized (BaseActivity.class) {
            if (sMessages == null) {
                Properties p = new Properties();
                try (InputStreamReader in = new InputStreamReader(getAssets().open(MESSAGE_FILE), "UTF-8")) {
                    p.load(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sMessages = p;
            }
        }
        // Example: a missing id such as "_0011" is returned as "_0011"; MessageFormat then fills
        // {0}, {1} from args, and single quotes in a text act as MessageFormat quoting.
        String msg = sMessages.getProperty(msgId, msgId);
        return MessageFormat.format(msg, (Object[]) args);
    }

    /**
     * 显示错误消息。
     */
    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置web service请求的头部。
     */
    public void setRequestHeader(HttpURLConnection request) {
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
    }
}
