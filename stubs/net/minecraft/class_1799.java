// Stand-in for the game's item stack, known by its shown name.
package net.minecraft;

public class class_1799 {
    private final class_2561 name;

    public class_1799(class_2561 name) { this.name = name; }

    /** True for an empty stack (no name). */
    public boolean method_7960() { return name.getString().isEmpty(); }

    /** The shown name. */
    public class_2561 method_7964() { return name; }
}
