/*
 * Serializable holder for one caption's text and display style, with a default for every field, so
 * an unconfigured instance still returns values; no setter checks its input.
 */
package media.playback;

import java.io.Serializable;

public class CaptionStyle implements Serializable
{
    /**
     * Alignment codes; setAlignment stores any int, so values outside these two pass through
     * unchanged.
     */
    public final static int ALIGN_LEFT = 0;
    public final static int ALIGN_RIGHT = 1;
    /**
     * Starts at -9487 rather than 0 and keeps it until setErrorCode runs.
     */
    private int errorCode = -9487;
    private String text = "";
    private String fontFamily = "";
    /**
     * Color is a free string, "#fff" by default; setColor accepts any text.
     */
    private String color = "#fff";
    private int fontSize = 0;
	/**
	 * lineHeight defaults to 1, while fontSize and opacity default to 0.
	 */
	private int lineHeight = 1;
    private int alignment = ALIGN_LEFT;
    private int opacity = 0;

    public String getText() {
        return text;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getColor() {
        return color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getLineHeight() {
        return lineHeight;
    }
}
