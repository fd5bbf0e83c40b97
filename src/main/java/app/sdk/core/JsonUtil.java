/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package app.sdk.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    public static Gson gson = new Gson();

    public static <T> List<T> fromJsonList(String str, Type type){
        // Returns null for null or empty input and for any parse failure, which is printed; the
        // type must describe the list to build.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return gson.fromJson(str, type);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return null;
    }
    public static String toJsonString( Object data) {
        return gson.toJson(data);
    }

}
