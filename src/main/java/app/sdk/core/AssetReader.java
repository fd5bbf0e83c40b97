/*
 * Reads a whole file from the app's assets as one string, using the platform default charset.
 */
package app.sdk.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAssetText(Context context, String assetName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream stream = context.getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream))) {
            String line;
            // readLine drops line terminators, so lines are joined with no separator ("a\nb" gives
            // "ab"); on an open or read failure, the text read so far, possibly "", is returned.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
