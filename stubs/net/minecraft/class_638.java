// Stand-in for the game's client world; only its scoreboard is used.
package net.minecraft;

public class class_638 {
    private final class_269 scoreboard = new class_269();

    /** The scoreboard. */
    public class_269 method_8428() { return scoreboard; }
}
