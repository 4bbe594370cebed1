// Stand-in for the game's text renderer: a fixed width per character, § codes take none.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** The width of a string. */
    public int method_1727(String text) { return text.replaceAll("§.", "").length() * CHAR_WIDTH; }

    /** The width of a text. */
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
}
