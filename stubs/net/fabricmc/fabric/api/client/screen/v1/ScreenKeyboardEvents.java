// Stand-in for Fabric API's per-screen keyboard events. The key press passes on only while
// every listener returns true; the first false consumes it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11908;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {}

    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) { return screen.allowKeyPress; }

    public static Event<AllowKeyPress> newAllowKeyPress() {
        return new Event<>(ls -> (screen, key) -> ls.stream().allMatch(l -> l.allowKeyPress(screen, key)));
    }

    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, class_11908 keyInput);
    }
}
