// Stand-in for the game's text (a literal text with appended parts and a style).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    private class_2561(String literal) { this.literal = literal; }

    /** A literal text. */
    public static class_2561 method_43470(String literal) { return new class_2561(literal); }

    /** Appends a part. */
    public class_2561 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }

    /** Sets the style. */
    public class_2561 method_10862(class_2583 style) { this.style = style; return this; }

    /** This text's own literal, without the appended parts. */
    public String literal() { return literal; }

    public class_2583 method_10866() { return style; }

    public List<class_2561> method_10855() { return siblings; }

    /** The whole text, parts included, with its § codes. */
    public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }
}
