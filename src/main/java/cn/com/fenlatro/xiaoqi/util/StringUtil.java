package cn.com.fenlatro.xiaoqi.util;

/**
 * 字符串工具类。
 */
public class StringUtil {

    /** null或空字符串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null、空字符串或只有空白 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null安全的比较 */
    public static boolean isEquals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /** 连接字符串(null不连接) */
    public static String getJoinString(Object... strs) {
        StringBuilder sb = new StringBuilder();
        for (Object str : strs) {
            if (str != null) {
                sb.append(str);
            }
        }
        return sb.toString();
    }
}
