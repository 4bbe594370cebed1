// Stand-in for YACL's boolean controller: true or false.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    public static BooleanControllerBuilder create(Option<Boolean> option) { return new BooleanControllerBuilder(); }

    /** Colours the shown value; the stand-in shows text only. */
    public BooleanControllerBuilder coloured(boolean coloured) { return this; }

    @Override
    public Boolean parse(String text) {
        String t = text.trim().toLowerCase();
        if (!t.equals("true") && !t.equals("false")) throw new IllegalArgumentException("Expected true or false, found " + text);
        return t.equals("true");
    }

    @Override
    public String allowed() { return "true|false"; }
}
