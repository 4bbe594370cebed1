// Stand-in for Fabric API's key-binding registration. A binding counts presses of its key from
// its creation on, so registering hands it back as it is.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 keyBinding) { return keyBinding; }
}
