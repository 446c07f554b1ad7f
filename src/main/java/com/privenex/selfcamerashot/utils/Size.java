package com.privenex.selfcamerashot.utils;

/**
 * An immutable width x height pair, in pixels.
 */
public class Size {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns a new size with width and height exchanged.
     */
    public Size swap() {
        return new Size(mHeight, mWidth);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) return false;
        Size other = (Size) o;
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        return mWidth * 31 + mHeight;
    }

    /**
     * "WIDTHxHEIGHT", the form parse reads back.
     */
    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    /**
     * Reads the form toString writes; null for null or anything else.
     */
    public static Size parse(String value) {
        if (value == null) return null;
        String[] parts = value.split("x");
        try {
            return parts.length == 2 ? new Size(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
