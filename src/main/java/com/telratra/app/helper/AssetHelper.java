/*
 * Reads files from the app's assets through the application instance's AssetManager;
 * getStringFormAsset returns the file's text as one string, or whatever was read before an
 * IOException, empty if the file could not be opened.
 */
package com.telratra.app.helper;

import com.telratra.app.application.YibanApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetHelper {
    public static String getStringFormAsset(String fileName) {
        StringBuilder returnString = new StringBuilder();
        InputStream in;
        try {
            in = getStreamFromAsset(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them.
            while ((line = br.readLine()) != null) {
                returnString.append(line);
            }
            in.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString.toString();
    }

    /**
     * 获取输入流
     *
     * @param fileName asset目录下的文件名称
     * @throws IOException
     */
    public static InputStream getStreamFromAsset(String fileName) throws IOException {
        return YibanApplication.getInstance().getAssets().open(fileName);
    }
}
