// Stand-in for Brigadier's syntax error: its message says what was wrong.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
