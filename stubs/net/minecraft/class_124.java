// Stand-in for the game's text formattings.
package net.minecraft;

public enum class_124 {
    /** Green. */
    field_1060,
    /** Underline. */
    field_1073
}
