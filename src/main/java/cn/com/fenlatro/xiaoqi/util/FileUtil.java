/*
 * Builds cache directory paths under one base directory, each ending in a separator so callers can
 * append a file name. Every getter passes the absolute base path and its segments through join.
 * The base is sBaseDir when it has been set from elsewhere in the package, and otherwise an
 * "xiaoqi" folder on external storage. The getters only build strings; toDir is what creates a
 * directory.
 */
package cn.com.fenlatro.xiaoqi.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具类。
 * 所有目录都在应用的外部缓存目录(NotificationApplication启动时设定)下，返回值以分隔符结尾。
 */
public class FileUtil {

    /** 基准目录(NotificationApplication.onCreate中设定) */
    static File sBaseDir;

    /** 临时文件目录名 */
    private static final String TEMP = "temp";

    /**
     * 用户的缓存目录(拍照文件等)：基准目录/schId/inSchId/
     */
    public static String getCachePath(String schId, String inSchId) {
        // For example, base "/x" with ("s1", "u2") gives "/x/s1/u2/".
        return join(getBaseDir().getAbsolutePath(), schId, inSchId);
    }

    /**
     * 下载文档的临时目录：基准目录/temp/prgId/doc/
     */
    public static String getTempDocPath(String prgId) {
        return join(getBaseDir().getAbsolutePath(), TEMP, prgId, "doc");
    }

    /**
     * 图片的临时目录：基准目录/temp/prgId/image/
     */
    public static String getTempImagePath(String prgId) {
        return join(getBaseDir().getAbsolutePath(), TEMP, prgId, "image");
    }

    /**
     * 缩略图的临时目录：基准目录/temp/prgId/thumb/
     */
    public static String getTempImageThumb(String prgId) {
        return join(getBaseDir().getAbsolutePath(), TEMP, prgId, "thumb");
    }

    /**
     * 创建目录(包括上级目录)。
     */
    public static void toDir(String path) {
        File dir = new File(path);
        // An existing directory is left as it is; mkdirs also creates any missing parents.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 基准目录。未设定时使用外部存储下的xiaoqi目录。
     */
    private static File getBaseDir() {
        if (sBaseDir != null) {
            return sBaseDir;
        }
        return new File(Environment.getExternalStorageDirectory(), "xiaoqi");
    }

    /**
     * 用分隔符连接，末尾加分隔符。
     */
    private static String join(String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name);
            // A segment that already ends in a separator gets no second one. A null segment is
            // appended as the text "null" followed by a separator.
            if (name == null || !name.endsWith(File.separator)) {
                sb.append(File.separator);
            }
        }
        return sb.toString();
    }
}
