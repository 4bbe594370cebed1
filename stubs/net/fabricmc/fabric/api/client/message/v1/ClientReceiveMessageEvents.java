// Stand-in for Fabric API's received-message events.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    /** A game (server) message received, in chat or on the action bar (overlay). */
    public static final Event<Game> GAME =
            new Event<>(ls -> (message, overlay) -> ls.forEach(l -> l.onReceiveGameMessage(message, overlay)));

    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
