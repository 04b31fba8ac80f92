package com.briverex.core.persistency.types;

import java.io.Serializable;

/** Stores a color value */
public class Color implements DatabaseLongValue, Serializable {
    
    /**
     * The internal value of this color. It stores the value in a single value,
     * starting from the blue byte at the lowest 8 bits, followed by the green
     * byte and the red byte.
     */
    private long value = 0;

    /** Initializes the color with a default color value (BLACK) */
    public Color() {
    }
    /**
     * Each argument is a percentage from 0 to 100; 50 becomes 127 because the fraction is
     * truncated.
     */
    public Color(double red, double green, double blue) {
        this(convertToByte(red),convertToByte(green), convertToByte(blue));
    }
    /** Initializes the color with a specific internal value */
    public Color(int color) {
        this.value = color;
    }
    /** Initializes the color with the decimal-RGB-values between 0 and 255. */
    public Color(int red, int green, int blue) {
        // Packs red into bits 16-23, green into 8-15 and blue into 0-7: (255,128,0) gives
        // 0xFF8000. Components above 255 spill into the neighbouring byte.
        this.value = (((((red << 8) | green) << 8) | blue));
    }
    public Color(String hexValue) {
        // Expects bare hex digits such as "ff8000"; other text throws NumberFormatException.
        this.value = Integer.parseInt(hexValue, 16);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null) return false;
        // Exact class match, so a subclass instance never equals a Color.
        if (!obj.getClass().equals(Color.class)) return false;
        return (((Color)obj).value == this.value);
    }
    
    /** Blue part of the color. Value between 0 and 255 (decimal-RGB) */
    public int getBlue() {
        return (((int)value) & 255);
    }
    
    @Override
    public long getDatabaseLongValue() {
        return value;
    }
    
    /** Green part of the color. Value between 0 and 255 (decimal-RGB) */
    public int getGreen() {
        // Masks bits 8-15 and shifts them down: 0xFF8000 gives 128.
        return ((((int)value) & (255 << 8)) >> 8);
    }
    
    /**
     * Returns the color value in a hexadecimal representation 
     */
    public String getHexString() {
        String hexValue = Integer.toHexString((int)value);
        // Pads to six digits, so a blue-only 0xFF is rendered "0000ff".
        while (hexValue.length() < 6) {
            hexValue="0"+hexValue;
        }
        return hexValue;
    }
    
    public Integer getInteger() {
        return (int)value;
    }
    
    public double getPercentageBlue() {
        return getBlue() / 255.0 * 100.0;
    }

    public double getPercentageGreen() {
        return getGreen() / 255.0 * 100.0;
    }

    public double getPercentageRed() {
        return getRed() / 255.0 * 100.0;
    }

    /** Red part of the color. Value between 0 and 255 (decimal-RGB) */
    public int getRed() {
        return ((((int)value) & (255 << 16)) >> 16);
    }
    

    @Override
    public int hashCode() {
        return new Integer((int) value).hashCode();
    }

    @Override
    public void setDatabaseLongValue(long value) {
        // Only the low 32 bits of the stored long are kept.
        this.value = (int)value;
    }

    /**
     * Converts a percentage to a byte in the range of 0 to 255 
     * @param percent A value of 0% would be returned as 0, a value of 100% as 255 (0xFF).
     * @return A value between 0 and 255
     */
    private static int convertToByte(double percent) {
        return (int) (percent*255/100);
    }
}
