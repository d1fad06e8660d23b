package cn.com.fenlatro.xiaoqi.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用其他应用打开文件的Intent。
 */
public class OpenFileIntent {

    /** 扩展名与MIME类型 */
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        // These entries are checked before MimeTypeMap, so they win wherever the platform would
        // give another type or none.
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("rar", "application/x-rar-compressed");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("amr", "audio/amr");
    }

    /**
     * 打开文件的Intent(ACTION_VIEW，MIME类型按扩展名)。
     *
     * @param context   调用方
     * @param pathOrUrl 本地文件的绝对路径，或http(s)的URL
     */
    public static Intent getOpenFileIntent(Context context, String pathOrUrl) {
        Uri uri;
        // Only these two exact lowercase prefixes count as remote; any other string, including a
        // relative path or another scheme, is wrapped as a file: Uri.
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            uri = Uri.parse(pathOrUrl);
        } else {
            uri = Uri.fromFile(new File(pathOrUrl));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A non-Activity context such as an Application or Service has no task for the viewer to
        // join, so starting the intent from it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, getMimeType(pathOrUrl));
        return intent;
    }

    /**
     * 扩展名对应的MIME类型。不明时为通配类型。
     */
    private static String getMimeType(String pathOrUrl) {
        String name = pathOrUrl;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        // Locale.US keeps lowercasing independent of the device language, for example the Turkish
        // dotless i.
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MIME_TYPES.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }
}
