// Stand-in for the game's scoreboard display slots.
package net.minecraft;

public enum class_8646 {
    /** The sidebar. */
    field_45157
}
