/*
 * Reads files bundled in the app's assets through the application instance's AssetManager, either
 * as a raw stream or as one string.
 */
package com.telratra.app.yiban.helper;

import com.telratra.app.application.YibanApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetHelper {
    public static String getStringFormAsset(String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStream is = getStreamFromAsset(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String tem;
            while ((tem = reader.readLine()) != null) {
                // readLine strips line breaks and nothing is added back, so a two-line asset
                // "a\nb" comes back as "ab".
                builder.append(tem);
            }

            is.close();
            reader.close();
        } catch (IOException e) {
            // A read failure is only printed; the caller gets whatever text was read before it,
            // which is empty if opening failed.
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * The caller owns the returned stream and has to close it.
     */
    public static InputStream getStreamFromAsset(String fileName) throws IOException {
        return YibanApplication.getInstance().getAssets().open(fileName);
    }


}
