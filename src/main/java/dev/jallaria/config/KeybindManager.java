package dev.jallaria.config;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/**
 * Single source of truth for the toggle + settings keybinds.
 *
 * Holds the two key binding instances that get registered with
 * Minecraft's Controls screen and exposes a short label of the current
 * assignment so widget captions can include it, e.g. {@code "[B]"}.
 *
 * Bind keys live in {@link ModConfig} as Minecraft translation keys
 * (e.g. {@code "key.keyboard.b"}, {@code "key.mouse.4"}) — that's the
 * persistence format MC itself uses, so they can be decoded back into keys.
 *
 * Live rebinding: call {@link #rebind()} after the user accepts a
 * change in the config screen — it pushes the new keys into both
 * bindings and listeners get notified via {@link #onChange(Runnable)}
 * so the caption widgets can re-render.
 */
public final class KeybindManager {
    /**
     * Created eagerly, but the key fields stay null until register() runs; rebind() needs them
     * set, and the labels show "?" until then.
     */
    private static final KeybindManager INSTANCE = new KeybindManager();
    public static KeybindManager getInstance() { return INSTANCE; }

    /** Toggle key. Default: B. */
    public class_304 toggleKey;
    /** Settings key. Default: G. */
    public class_304 settingsKey;

    /**
     * Plain list: adding the same listener twice runs it twice, and nothing ever removes one.
     */
    private final List<Runnable> listeners = new ArrayList<>();

    private KeybindManager() {}

    /** Registers both key bindings under the mod's own category. */
    public void register() {
        class_304.class_11900 cat = class_304.class_11900.method_74698(
                class_2960.method_60655("jallaria", "general"));

        // A saved name that cannot be decoded falls back to B here, and to G for the settings key
        // below.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.jallaria.toggle",
                class_3675.class_307.field_1668,
                fromCfg(ModConfig.getInstance().toggleKeyName, GLFW.GLFW_KEY_B),
                cat));

        settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.jallaria.settings",
                class_3675.class_307.field_1668,
                fromCfg(ModConfig.getInstance().settingsKeyName, GLFW.GLFW_KEY_G),
                cat));
    }

    /** Re-apply the persisted names to the live key binding instances. Use
     * after the config screen has been saved. */
    public void rebind() {
        ModConfig cfg = ModConfig.getInstance();
        // Unlike register(), there is no fallback here, so the saved names are applied exactly as
        // stored.
        toggleKey.method_1422(class_3675.method_15981(cfg.toggleKeyName));
        settingsKey.method_1422(class_3675.method_15981(cfg.settingsKeyName));
        class_304.method_1426();
        // Runs last, so listeners read labels only after both bindings hold their new keys.
        fireChange();
    }

    /** Listener fired whenever the binds are re-applied via {@link #rebind()}.
     * UI captions subscribe so they refresh their text. */
    public void onChange(Runnable listener) { listeners.add(listener); }

    /** Returns the label for a caption — e.g. {@code "[B]"}. */
    public String toggleLabel() { return "[" + boundName(toggleKey) + "]"; }

    /** Returns the label for a caption — e.g. {@code "[G]"}. */
    public String settingsLabel() { return "[" + boundName(settingsKey) + "]"; }

    private void fireChange() { for (Runnable r : listeners) r.run(); }

    /**
     * Any exception while decoding, including from a null or unknown name, yields the fallback key
     * code.
     */
    private static int fromCfg(String translationKey, int fallback) {
        try {
            return class_3675.method_15981(translationKey).method_1444();
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Short form of a binding's localized key name for caption text:
     * single characters are kept, longer names are cut to their first
     * three characters. Returns {@code "?"} for a missing binding. */
    private static String boundName(class_304 kb) {
        if (kb == null) return "?";
        String full = kb.method_16007().getString();
        // One-character names such as "B" are kept; "Left Shift" becomes "Lef", while names of two
        // or three characters pass through unchanged.
        if (full.length() == 1) return full;
        return full.length() > 3 ? full.substring(0, 3) : full;
    }
}
