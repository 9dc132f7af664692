/*
 * Wraps the rich text WebView editor so that callers use the IRichEditorCallback methods. Each
 * formatting method logs and then calls the matching editor method. A few cases instead call the
 * page script directly through exec: a transparent text background, justify-full and inserting a
 * video. getEnabledStyles asks the page for its current styles and returns the answer through a
 * ValueCallback.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;

import com.telratra.app.mm.callback.IRichEditorCallback;

import jp.wasabeef.richeditor.RichEditor;

public class PublicRichEditor extends RichEditor implements IRichEditorCallback {

    private static final String TAG = PublicRichEditor.class.getSimpleName();

    public PublicRichEditor(Context context) {
        this(context, null);
    }

    public PublicRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This WebView setting is static, so it turns debugging off for every WebView in the
        // process.
        setWebContentsDebuggingEnabled(false);
        // This placeholder appears while the editor has no content.
        setPlaceholder("请输入正文");
    }


    @Override
    public void customUndo() {
        Log.d(TAG, "customUndo: ");
        undo();
    }

    @Override
    public void customRedo() {
        Log.d(TAG, "customRedo: ");
        redo();
    }

    @Override
    public void setCustomBold() {
        Log.d(TAG, "setCustomBold: ");
        setBold();
    }

    @Override
    public void setCustomItalic() {
        Log.d(TAG, "setCustomItalic: ");
        setItalic();
    }

    @Override
    public void setCustomStrikeThrough() {
        Log.d(TAG, "setCustomStrikeThrough: ");
        setStrikeThrough();
    }

    @Override
    public void setCustomUnderline() {
        Log.d(TAG, "setCustomUnderline: ");
        setUnderline();
    }

    @Override
    public void setCustomHeading(int heading) {
        Log.d(TAG, "setCustomHeading: ");

        setHeading(heading);
    }

    @Override
    public void setCustomTextColor(int color) {
        Log.d(TAG, "setCustomTextColor: ");

        setTextColor(color);
    }

    @Override
    public void setCustomTextBackgroundColor(int color) {
        Log.d(TAG, "setCustomTextBackgroundColor: ");
        // A transparent color skips the library setter. It is written as eight hex digits with
        // alpha first and passed to the page script, after prepareInsert has run. For example
        // Color.TRANSPARENT, which is 0, becomes '#00000000'.
        if (color == Color.TRANSPARENT) {
            // 处理颜色为透明的情况
            exec("javascript:RE.prepareInsert();");
            exec("javascript:RE.setTextBackgroundColor('" + String.format("#%08X", (0xFFFFFFFF & color)) + "');");
        } else {
            // Every color other than transparent goes through the library's own setter.
            setTextBackgroundColor(color);
        }
    }

    @Override
    public void setCustomAlignLeft() {
        Log.d(TAG, "setCustomAlignLeft: ");

        setAlignLeft();
    }

    @Override
    public void setCustomAlignCenter() {
        Log.d(TAG, "setCustomAlignCenter: ");

        setAlignCenter();
    }

    @Override
    public void setCustomAlignRight() {
        Log.d(TAG, "setCustomAlignRight: ");

        setAlignRight();
    }

    @Override
    public void setCustomAlignFull() {
        Log.d(TAG, "setCustomAlignFull: ");
        // Justify-full is run as a direct script call.
        exec("javascript:RE.setJustifyFull();");
    }

    @Override
    public void customInsertImage(String url, String alt) {
        Log.d(TAG, "customInsertImage: ");
        insertImage(url, alt);
    }

    /**
     * Runs prepareInsert, then places the three values in single quotes in the script call. For
     * example ("v.mp4", "p.jpg", 300) runs RE.insertVideoW('v.mp4', 'p.jpg', '300').
     */
    public void insertVideo(String videoSource, String picSource, int width) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertVideoW('" + videoSource + "', '" + picSource + "', '" + width + "');");

    }

    @Override
    public void getEnabledStyles(ValueCallback<String> callback) {
        Log.d(TAG, "getEnabledStyles: ");
        // WebView runs this asynchronously and hands the callback the script's result as a
        // JSON-encoded string.
        evaluateJavascript("javascript:RE.getEnabledStyles();", callback);
    }

    @Override
    public void setCustomTitle(String title) {

    }

    @Override
    public void setCustomHtml(String html) {

    }

    @Override
    public void setImageUrlPrefix(String prefix) {

    }

    @Override
    public void getHTML(ValueCallback<String> callback) {

    }

    @Override
    public void getPublishContent(ValueCallback<String> callback) {

    }

    @Override
    public void checkHtmlChanged(ValueCallback<String> callback) {

    }

    @Override
    public void canUndo(ValueCallback<String> callback) {

    }

    @Override
    public void canRedo(ValueCallback<String> callback) {

    }

}
