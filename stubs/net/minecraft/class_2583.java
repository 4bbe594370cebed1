// Stand-in for the game's text style: a click event and formattings.
package net.minecraft;

import java.util.List;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, List.of());

    private final class_2558 clickEvent;
    private final List<class_124> formattings;

    private class_2583(class_2558 clickEvent, List<class_124> formattings) {
        this.clickEvent = clickEvent;
        this.formattings = formattings;
    }

    /** A copy with this click event. */
    public class_2583 method_10958(class_2558 clickEvent) { return new class_2583(clickEvent, formattings); }

    /** A copy with these formattings. */
    public class_2583 method_27705(class_124... formattings) { return new class_2583(clickEvent, List.of(formattings)); }

    public class_2558 method_10970() { return clickEvent; }
}
