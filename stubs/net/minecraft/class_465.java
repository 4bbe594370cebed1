// Stand-in for the game's handled (inventory) screen.
package net.minecraft;

public class class_465<T> extends class_437 {
    /** The slot under the cursor, or null. */
    protected class_1735 field_2787;

    public class_465(class_2561 title) { super(title); }
}
