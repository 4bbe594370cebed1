// Stand-in for Brigadier's literal node: matches its own name.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    public LiteralArgumentBuilder(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }
}
