// Stand-in for the game's input utilities: key names to key codes (GLFW codes).
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** The key for a translation key such as "key.keyboard.b"; letters and digits are known. */
    public static class_306 method_15981(String translationKey) {
        String prefix = "key.keyboard.";
        if (translationKey != null && translationKey.startsWith(prefix)
                && translationKey.length() == prefix.length() + 1) {
            char c = Character.toUpperCase(translationKey.charAt(prefix.length()));
            // GLFW's codes for letters and digits are their upper-case ASCII values.
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) return new class_306(c, String.valueOf(c));
        }
        throw new IllegalArgumentException("Unknown key name: " + translationKey);
    }

    /** A key. */
    public record class_306(int code, String displayName) {
        public int method_1444() { return code; }
    }

    /** The kind of input a key belongs to. */
    public enum class_307 {
        /** The keyboard. */
        field_1668
    }
}
