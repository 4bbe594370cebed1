// Stand-in for the game's key input event.
package net.minecraft;

public record class_11908(int key) {}
