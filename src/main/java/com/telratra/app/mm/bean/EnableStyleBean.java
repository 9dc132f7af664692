/*
 * Mutable holder for the formatting state of a rich text editor. It has on/off flags for
 * blockquote, bold, heading, italic, strike-through and underline, strings for font size, block
 * format and the two colors, and an int text alignment. Only plain getters and setters exist, and
 * no value is checked or converted.
 */
package com.telratra.app.mm.bean;

public class EnableStyleBean {
    /**
     * Until a setter or a deserializer fills them, the flags read false, the int alignment reads 0
     * and the string fields read null.
     */
    private boolean blockquote;
    private boolean bold;
    private String fontSize;
    private String formatBlock;
    private boolean h1;
    private boolean italic;
    private boolean strikeThrough;
    private int textAlign;
    private String textColor;
    private String textBackgroundColor;
    private boolean underline;

    public boolean getBlockquote() {
        return blockquote;
    }

    public void setBlockquote(boolean blockquote) {
        this.blockquote = blockquote;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFormatBlock() {
        return formatBlock;
    }

    public void setFormatBlock(String formatBlock) {
        this.formatBlock = formatBlock;
    }

    public boolean getH1() {
        return h1;
    }

    public void setH1(boolean h1) {
        this.h1 = h1;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean getStrikeThrough() {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    /**
     * The alignment is a raw int; nothing here limits its range or ties it to the icon order in
     * TextAlignBean.
     */
    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(String textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }
}
