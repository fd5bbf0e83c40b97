/*
 * Reads UI colors from a JSON string: a list of primary colors plus a background color and two
 * text colors, each parsed with Color.parseColor. load caches one instance built from the
 * ui_style.json asset, and later calls return that instance whatever context they pass.
 */
package app.sdk.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UiStyle {
    public int[] colorPrimaries;
    public int backgroundColor;
    public int textColorPrimary;
    public int textColorSecondary;

    public UiStyle(String jsonStr) {
        try {
            Logger.logLong("Style config json " + jsonStr);
            JSONObject jo = new JSONObject(jsonStr);
            String colorPrimariesValue = jo.optString("colorPrimary", "");
            // The value must be at least two characters long so the bracket-stripping substring
            // below is valid. On this early return all fields keep their defaults: null for
            // colorPrimaries and 0 for the ints.
            if (TextUtils.isEmpty(colorPrimariesValue) || (colorPrimariesValue.length() < 2)) {
                Logger.logLong("Style config json colorPrimariesArray is null");
                return;
            }
            // The list arrives as one string. For example, "[\"#112233\", \"#445566\"]" loses its
            // outer brackets, splits on commas, and each part is trimmed and unquoted, leaving
            // #112233 and #445566.
            String stripedValue = colorPrimariesValue.substring(1, colorPrimariesValue.length() - 1);
            String[] colorPrimariesArray = stripedValue.split(",");
            if (colorPrimariesArray.length < 1) {
                return;
            }
            colorPrimaries = new int[colorPrimariesArray.length];
            for (int i = 0; i < colorPrimariesArray.length; i++) {
                Logger.logLong("Style config json colorPrimariesArray is " + colorPrimariesArray[i]);
                colorPrimaries[i] = Color.parseColor(StringUtil.remove(colorPrimariesArray[i].trim(), "\""));
            }

            backgroundColor = Color.parseColor(jo.optString("backgroundColor"));
            textColorPrimary = Color.parseColor(jo.optString("textColorPrimary"));
            textColorSecondary = Color.parseColor(jo.optString("textColorSecondary"));
            String logo = jo.optString("logo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UiStyle instance;

    public int[] getColorPrimaries() {
        return colorPrimaries;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColorPrimary() {
        return textColorPrimary;
    }

    public int getTextColorSecondary() {
        return textColorSecondary;
    }

    public static UiStyle load(Context context) {
        if (instance == null) {
            instance = new UiStyle(AssetReader.readAssetText(context, "ui_style.json"));
        }
        return instance;
    }
}
