// Stand-in for Brigadier's dispatcher (a small working replacement): it holds the registered
// literal trees, parses a line word by word down a tree, literal or argument, and runs the
// command of the node the line ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Adds a command tree; a later tree of the same name replaces the earlier. */
    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getName(), command); }

    /** Parses and runs a line (without its leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            node = child(node.getChildren(), words[i], arguments, input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input.trim());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The child that takes the word: a literal of that name first, else an argument that parses it. */
    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word,
                                        Map<String, Object> arguments, String input) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> c : children)
            if (c instanceof LiteralArgumentBuilder<?> lit && lit.getName().equals(word)) return c;
        for (ArgumentBuilder<S, ?> c : children) {
            if (c instanceof RequiredArgumentBuilder<?, ?> arg) {
                arguments.put(arg.getName(), arg.getType().parse(word));
                return c;
            }
        }
        throw new CommandSyntaxException("Unknown argument '" + word + "' in: " + input.trim());
    }
}
