// Stand-in for the game's scoreboard objective.
package net.minecraft;

public record class_266(String name) {}
