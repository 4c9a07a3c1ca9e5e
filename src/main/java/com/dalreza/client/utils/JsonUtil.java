/*
 * Converts JSON text to objects with Gson. A shared Gson, built by init, handles only fields
 * marked @Expose and writes nulls; parse uses it and throws until init has run. getTypeGson builds
 * a separate instance with the same settings plus one type adapter. The two music readers unwrap a
 * response envelope with org.json, check its code, then map an inner object to MusicEntity.
 */
package com.dalreza.client.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalreza.client.model.TypeBaseAdapter;
import com.dalreza.client.model.entity.MusicEntity;
import com.dalreza.client.network.ErrorCode;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * json解析工具类
 */

public class JsonUtil {

    /**
     * gson
     */
    private static Gson gson;

    // 禁止创建实例
    private JsonUtil() {

    }

    public static void init() {
        gson = new GsonBuilder()
                //不需要序列化的字段可以使用@Expose(serialize = false)指定不需要序列化的字段
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
    }

    /**
     * 通过指定的转换类型的字段实现了Gson 的不安全转换。
     *
     * @param type json 字符串对应的类型
     */
    public static <T> T parse(String json, Type type) throws Exception {
        // Makes a missing init call surface as an explicit exception instead of a
        // NullPointerException.
        if (gson == null) {
            throw new Exception("gson is not init");
        }
        return gson.fromJson(json, type);
    }

    /**
     * 手动创建Gson实例<br>
     * 用于对某些特殊类型Json格式的适配
     *
     * @param type        转换类型class
     * @param typeAdapter {@link TypeBaseAdapter} 实例
     * @return Gson实例
     */
    public static Gson getTypeGson(Class type, TypeBaseAdapter typeAdapter) {
        // A new instance every call; the shared gson field is left untouched.
        return new GsonBuilder()
                //不需要序列化的字段可以使用@Expose(serialize = false)指定不需要序列化的字段
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(type, typeAdapter)
                .create();
    }

    /**
     * 解析查询音乐返回json数据对象
     *
     * @param rdata 返回json数据
     */

    public static MusicEntity getRDataByJSON(String rdata) {
        MusicEntity rDataBean = null;

        // Returns null when rdata is null, the code is not SUCCESS_CODE, or "code"/"obj" is
        // missing or malformed, since getInt and getJSONObject throw and the catch swallows it.
        try {
            if (rdata != null) {
                JSONObject jo = new JSONObject(rdata);
                int code = jo.getInt("code");
                if(code == ErrorCode.SUCCESS_CODE){
                    JSONObject obj = jo.getJSONObject("obj");
                    // A default Gson maps all fields, not only the @Expose ones the shared
                    // instance handles.
                    Gson gson = new Gson();
                    rDataBean = gson.fromJson(obj.toString(), MusicEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rDataBean;
    }

    /**
     * 解析音乐返回json数据对象
     *
     * @param rData 返回json数据
     */
    public static MusicEntity getRMusicByJSON(String rData) {
        MusicEntity rDataBean = null;

        try {
            if (rData != null) {
                JSONObject jo = new JSONObject(rData);
                int code = jo.getInt("code");
                if(code == ErrorCode.SUCCESS_CODE){
                    // Same envelope and null cases as getRDataByJSON, but the payload sits under
                    // "message" instead of "obj".
                    JSONObject obj = jo.getJSONObject("message");
                    Gson gson = new Gson();
                    rDataBean = gson.fromJson(obj.toString(), MusicEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rDataBean;
    }

}
