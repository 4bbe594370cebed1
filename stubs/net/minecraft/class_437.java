// Stand-in for the game's screen. It also holds the per-screen listener events that Fabric API
// adds to every screen, made fresh at each init.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
    private final class_2561 title;

    public Event<ScreenEvents.AfterRender> afterRender;
    public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick;
    public Event<ScreenMouseEvents.AllowMouseDrag> allowMouseDrag;
    public Event<ScreenMouseEvents.AllowMouseRelease> allowMouseRelease;
    public Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress;

    public class_437(class_2561 title) { this.title = title; }

    /** The title. */
    public class_2561 method_25440() { return title; }

    /** Init: the per-screen listeners start empty, then AFTER_INIT runs. */
    public void init(class_310 client, int width, int height) {
        afterRender = ScreenEvents.newAfterRender();
        allowMouseClick = ScreenMouseEvents.newAllowMouseClick();
        allowMouseDrag = ScreenMouseEvents.newAllowMouseDrag();
        allowMouseRelease = ScreenMouseEvents.newAllowMouseRelease();
        allowKeyPress = ScreenKeyboardEvents.newAllowKeyPress();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }
}
