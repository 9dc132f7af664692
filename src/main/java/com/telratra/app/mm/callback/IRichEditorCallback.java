/*
 * Commands a rich text editor: alignment, bold, italic, strike-through and underline, text and
 * background colors, headings, undo and redo, setting the title, HTML and image URL prefix, and
 * inserting images. Queries such as getHTML, getEnabledStyles, canUndo and checkHtmlChanged return
 * nothing themselves; their answers come back as strings through the ValueCallback passed in.
 */
package com.telratra.app.mm.callback;

import android.webkit.ValueCallback;

/**
 * @Purpose: 自定义接口
 */

public interface IRichEditorCallback {

    void setCustomAlignLeft();

    void setCustomAlignCenter();

    void setCustomAlignRight();

    void setCustomAlignFull();

    void setCustomBold();

    void setCustomItalic();

    void setCustomStrikeThrough();

    void setCustomUnderline();

    void setCustomTextColor(int txtColor);

    void setCustomTextBackgroundColor(int txtBgColor);

    void setCustomHeading(int heading);

    void customUndo();

    void customRedo();

    void getHTML(ValueCallback<String> valueCallback);

    void getEnabledStyles(ValueCallback<String> valueCallback);

    void getPublishContent(ValueCallback<String> valueCallback);

    void setCustomTitle(String title);

    void setCustomHtml(String html);

    void setImageUrlPrefix(String prefix);

    void checkHtmlChanged(ValueCallback<String> valueCallback);

    void canUndo(ValueCallback<String> valueCallback);

    void canRedo(ValueCallback<String> valueCallback);

    void customInsertImage(String url, String attrs);
}
