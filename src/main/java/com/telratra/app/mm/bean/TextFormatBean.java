/*
 * Offers four text-format icon resource ids as a list and maps an id back to its position in that
 * list.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.R;

import java.util.Arrays;
import java.util.List;

public class TextFormatBean implements TextEditBaseBean{

    private final int bold;
    private final int italic;
    private final int underline;
    private final int delete;

    private final List<Integer> txtFormats;

    public TextFormatBean() {
        bold = R.mipmap.family_bold_icon;
        italic = R.mipmap.family_italic_icon;
        underline = R.mipmap.family_unline_icon;
        delete = R.mipmap.family_delete_icon;

        txtFormats = Arrays.asList(bold, italic, underline, delete);
    }

    @Override
    public List<Integer> getAssets() {
        return txtFormats;
    }

    @Override
    public int getPositionByAsset(int asset) {
        // Returns 0 to 3 for a listed id and -1 for any other id.
        return txtFormats.indexOf(asset);
    }

    @Override
    public int getPositionByStr(String str) {
        // No string lookup is kept here: any input, null included, yields 0, the first icon, and
        // never -1.
        return 0;
    }

    @Override
    public String getTitle() {
        return "文字格式";
    }
}
