// Stand-in for Fabric API's per-screen mouse events. Each "allow" event passes the input on
// only while every listener returns true; the first false consumes it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

/**
 * Only the three allow events are here, and no other Fabric API mouse event (before, after or
 * scroll). Each returns the field of the screen itself.
 */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) { return screen.allowMouseClick; }

    public static Event<AllowMouseDrag> allowMouseDrag(class_437 screen) { return screen.allowMouseDrag; }

    public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) { return screen.allowMouseRelease; }

    public static Event<AllowMouseClick> newAllowMouseClick() {
        return new Event<>(ls -> (screen, click) -> ls.stream().allMatch(l -> l.allowMouseClick(screen, click)));
    }

    public static Event<AllowMouseDrag> newAllowMouseDrag() {
        return new Event<>(ls -> (screen, click, dx, dy) -> ls.stream().allMatch(l -> l.allowMouseDrag(screen, click, dx, dy)));
    }

    public static Event<AllowMouseRelease> newAllowMouseRelease() {
        return new Event<>(ls -> (screen, click) -> ls.stream().allMatch(l -> l.allowMouseRelease(screen, click)));
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }

    public interface AllowMouseDrag {
        boolean allowMouseDrag(class_437 screen, class_11909 click, double deltaX, double deltaY);
    }

    public interface AllowMouseRelease {
        boolean allowMouseRelease(class_437 screen, class_11909 click);
    }
}
