// Stand-in for the game's key binding: counts the presses of its bound key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private int boundCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.boundCode = code;
        ALL.add(this);
    }

    /** True while a press is left to handle; each call takes one press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Whether a key event is for this binding's key. */
    public boolean method_1417(class_11908 keyInput) { return keyInput.key() == boundCode; }

    /** Binds another key. */
    public void method_1422(class_3675.class_306 key) { boundCode = key.method_1444(); }

    /** Bindings are looked up by their bound key at each press, so there is no map to rebuild. */
    public static void method_1426() {}

    /** The bound key's name. */
    public class_2561 method_16007() { return class_2561.method_43470(String.valueOf((char) boundCode)); }

    /** A key pressed with no screen open: every binding of that key counts one press. */
    public static void onKeyPressed(int code) {
        for (class_304 kb : ALL) if (kb.boundCode == code) kb.timesPressed++;
    }

    /** A key-binding category. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
