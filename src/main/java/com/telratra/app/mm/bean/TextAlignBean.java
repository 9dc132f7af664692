/*
 * Supplies the alignment option for a text edit panel: a title, four icon resources in a fixed
 * order, and lookup from an icon back to its position.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.R;

import java.util.Arrays;
import java.util.List;

public class TextAlignBean implements TextEditBaseBean {

    private final int align_left_and_right = R.mipmap.txt_align_left_and_right_icon;
    private final int align_left = R.mipmap.txt_align_left_icon;
    private final int align_right = R.mipmap.txt_align_right_icon;
    private final int align_center = R.mipmap.txt_align_center_icon;

    private final List<Integer> aligns = Arrays.asList(
            align_left_and_right, align_left, align_right, align_center
    );

    @Override
    public String getTitle() {
        return "对齐方式";
    }

    @Override
    public List<Integer> getAssets() {
        return aligns;
    }

    @Override
    public int getPositionByAsset(int asset) {
        // Example: align_right gives 2, and an icon not in the list gives -1.
        return aligns.indexOf(asset);
    }

    @Override
    public int getPositionByStr(String text) {
        // The text argument is not used, so this always returns position 0.
        return 0;
    }
}
