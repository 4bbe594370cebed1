// Stand-in for the game's scoreboard team: a prefix and a suffix around a member's name.
package net.minecraft;

public record class_268(String prefix, String suffix) {
    /** The prefix, the name, then the suffix. */
    public static class_2561 method_1142(class_268 team, class_2561 name) {
        return class_2561.method_43470(team.prefix() + name.getString() + team.suffix());
    }
}
