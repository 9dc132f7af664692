/*
 * Offers eight text colors as two parallel lists, Android color resource ids and lowercase hex
 * strings, and maps either form back to its list position, or -1 when it is absent.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.R;

import java.util.Arrays;
import java.util.List;

public class TextColorBean implements TextEditBaseBean{

    private final int firstColor;
    private final int secondColor;
    private final int threeColor;
    private final int fourColor;
    private final int fiveColor;
    private final int sixColor;
    private final int sevenColor;
    private final int eightColor;

    private final List<Integer> txtColors;
    private final List<String> txtStrColors;

    public TextColorBean() {
        firstColor = R.color.contents_text;
        secondColor = R.color.color_4f4f4f;
        threeColor = R.color.color_787878;
        fourColor = R.color.color_ff3634;
        fiveColor = R.color.color_ff752a;
        sixColor = R.color.color_2cb053;
        sevenColor = R.color.color_2c90f9;
        eightColor = R.color.color_7333ff;

        // Arrays.asList gives a fixed-size list, so callers of getAssets can read or set entries
        // but not add or remove them.
        txtColors = Arrays.asList(firstColor, secondColor, threeColor, fourColor, fiveColor, sixColor, sevenColor, eightColor);

        // Kept in the same order as txtColors, so index i in each list refers to the same slot.
        txtStrColors = Arrays.asList("#000000", "#4f4f4f", "#787878", "#ff3634", "#ff752a", "#2cb053", "#2c90f9", "#7333ff");
    }

    @Override
    public List<Integer> getAssets() {
        return txtColors;
    }

    @Override
    public int getPositionByAsset(int asset) {
        return txtColors.indexOf(asset);
    }

    @Override
    public int getPositionByStr(String str) {
        // Lowercases the input first because every stored string is lowercase: "#FF3634" finds 3,
        // an unlisted string gives -1, and a null str throws NullPointerException.
        return txtStrColors.indexOf(str.toLowerCase());
    }

    @Override
    public String getTitle() {
        return "文字颜色";
    }
}
