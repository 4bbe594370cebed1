// Stand-in for Fabric API's screen events: AFTER_INIT for every screen, and a screen's own
// after-render event, made fresh at each init of that screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT =
            new Event<>(ls -> (client, screen, w, h) -> ls.forEach(l -> l.afterInit(client, screen, w, h)));

    public static Event<AfterRender> afterRender(class_437 screen) { return screen.afterRender; }

    public static Event<AfterRender> newAfterRender() {
        return new Event<>(ls -> (screen, ctx, mx, my, delta) -> ls.forEach(l -> l.afterRender(screen, ctx, mx, my, delta)));
    }

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
