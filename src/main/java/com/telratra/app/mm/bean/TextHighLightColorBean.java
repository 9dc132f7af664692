/*
 * Offers eight highlight colors as parallel lists of Android color resource ids and lowercase hex
 * strings, and maps either form back to its list position, or -1 when it is absent.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.R;

import java.util.Arrays;
import java.util.List;

public class TextHighLightColorBean implements TextEditBaseBean {

    private final int firstColor;
    private final int secondColor;
    private final int threeColor;
    private final int fourColor;
    private final int fiveColor;
    private final int sixColor;
    private final int sevenColor;
    private final int eightColor;

    private final List<String> txtStrColors;
    private final List<Integer> txtHighLightColors;

    public TextHighLightColorBean() {
        firstColor = R.color.gray_hint;
        secondColor = R.color.color_c7c7c7;
        threeColor = R.color.color_e1e1e1;
        fourColor = R.color.color_ffb8b7;
        fiveColor = R.color.color_f8e78b;
        sixColor = R.color.color_87eab1;
        sevenColor = R.color.color_9eccff;
        eightColor = R.color.color_cfbaff;

        txtHighLightColors = Arrays.asList(firstColor, secondColor, threeColor, fourColor,
                fiveColor, sixColor, sevenColor, eightColor);

        // Kept in the same order as txtHighLightColors; the first string has eight hex digits,
        // unlike the six-digit rest, so only that exact eight-digit form finds position 0.
        txtStrColors = Arrays.asList("#00000000", "#c7c7c7", "#e1e1e1", "#ffb8b7", "#f8e78b",
                "#87eab1", "#9eccff", "#cfbaff");
    }

    @Override
    public List<Integer> getAssets() {
        return txtHighLightColors;
    }


    @Override
    public int getPositionByAsset(int asset) {
        return txtHighLightColors.indexOf(asset);
    }

    @Override
    public int getPositionByStr(String str) {
        // Input is lowercased to match the stored strings: "#C7C7C7" finds 1, an unlisted value
        // gives -1, and null throws NullPointerException.
        return txtStrColors.indexOf(str.toLowerCase());
    }

    @Override
    public String getTitle() {
        return "高亮颜色";
    }
}
