// Stand-in for the game client: the open screen, player, world, text renderer and a 640x360
// scaled window, with a task queue that the client thread runs at each tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The open screen, or null. */
    public volatile class_437 field_1755;
    /** The player, or null outside a world. */
    public volatile class_746 field_1724;
    /** The world, or null outside one. */
    public volatile class_638 field_1687;
    public final class_327 field_1772 = new class_327();

    private final class_1041 window = new class_1041(640, 360);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() { return INSTANCE; }

    /** The window. */
    public class_1041 method_22683() { return window; }

    /** Runs a task on the client thread, at its next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Opens a screen (init included), or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** One tick of the client thread: the tasks queued before it, then END_CLIENT_TICK. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
