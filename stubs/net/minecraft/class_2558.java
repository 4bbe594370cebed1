// Stand-in for the game's click event; the run-command kind is the one the mod uses.
package net.minecraft;

public interface class_2558 {
    /** Runs a command when the text is clicked. */
    record class_10610(String command) implements class_2558 {}
}
