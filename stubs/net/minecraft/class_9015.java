// Stand-in for the game's score holder.
package net.minecraft;

public record class_9015(String name) {
    /** The holder's name. */
    public String method_5820() { return name; }
}
