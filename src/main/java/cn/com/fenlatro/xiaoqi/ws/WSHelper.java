/*
 * Static wrappers over one shared Gson instance: they parse JSON into a class or a generic Type,
 * and serialise an object back to JSON.
 */
package cn.com.fenlatro.xiaoqi.ws;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * web service返回数据的解析工具(Gson)。
 */
public class WSHelper {

    private static final Gson GSON = new Gson();

    public static <T> T getResData(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T getResData(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonStr(Object obj) {
        return GSON.toJson(obj);
    }
}
