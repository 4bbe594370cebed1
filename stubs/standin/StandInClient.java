// Stand-in for the game client with its mod loader, which the mod cannot run without here. It
// loads the mod as the loader does (fabric.mod.json from the classpath: "client" entrypoints
// created and initialised, "modmenu" entrypoints kept), joins a world with a sidebar, ticks a
// client thread 20 times a second, drawing the open screen after each tick as a frame, and lets
// a person play by typed lines (see HELP).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;
import dev.jallaria.mixin.HandledScreenAccessor;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;

public final class StandInClient {
    static final String HELP = "Lines: /COMMAND | chat TEXT | sidebar [TEXT] | open TITLE | close | slot [NAME]"
            + " | click X Y [BUTTON] | drag X Y | release X Y | key NAME | render FILE.png | modmenu"
            + " | options | set NAME = VALUE | save | wait SECONDS | quit";

    private static final PrintStream NOWHERE = new PrintStream(OutputStream.nullOutputStream());

    private final class_310 client = class_310.method_1551();
    private final PrintStream out;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private double mouseX, mouseY;

    public StandInClient(PrintStream out) { this.out = out; }

    public static void main(String[] args) throws Exception {
        StandInClient c = new StandInClient(System.out);
        c.start();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && c.type(line)) { /* next line */ }
        System.exit(0);
    }

    /** Loads the mod, joins a world (commands registered) and starts the client thread. */
    public void start() throws Exception {
        JsonObject mod;
        try (InputStreamReader r = new InputStreamReader(
                StandInClient.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Each entrypoint here must be a plain class name, built with its no-argument constructor.
        // The Fabric loader also accepts object entries and Class::member references, and it
        // allows a mod with no client or modmenu list. Here a missing list makes getAsJsonArray
        // give null, and the loop throws.
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
        for (JsonElement e : entrypoints.getAsJsonArray("modmenu"))
            modMenuEntrypoints.add((ModMenuApi) create(e.getAsString()));

        client.field_1687 = new class_638();
        client.field_1724 = new class_746(out);
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());

        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    client.tick();
                    // A frame, as the game draws one after each tick: onto an image thrown away.
                    class_437 screen = client.field_1755;
                    if (screen != null) draw(screen, NOWHERE);
                } catch (RuntimeException e) {
                    out.println("error: " + e);
                }
                try {
                    // The tick rate comes from a flat 50 ms pause after each tick and frame, so a
                    // slow tick lowers it. The game instead times its ticks by elapsed time and
                    // draws frames between them, often several per tick.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Render thread");
        thread.setDaemon(true);
        thread.start();
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Handles one typed line on the client thread, then lets that tick end, as it would before a
     * person types the next line (wait is handled here); false for quit.
     */
    public boolean type(String typed) throws Exception {
        String line = typed.trim();
        if (line.equals("quit")) return false;
        if (line.startsWith("wait ")) {
            Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
            return true;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        client.execute(() -> {
            try {
                handle(line);
            } catch (Exception e) {
                out.println("error: " + e.getMessage());
            }
            client.execute(() -> done.complete(null));
        });
        done.get();
        return true;
    }

    private void handle(String line) throws Exception {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new FabricClientCommandSource() {
                    @Override
                    public void sendFeedback(class_2561 message) { client.field_1724.method_7353(message, false); }

                    @Override
                    public class_310 getClient() { return client; }
                });
            } catch (CommandSyntaxException e) {
                out.println("[chat] " + e.getMessage());
            }
            return;
        }
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        class_437 screen = client.field_1755;
        switch (verb) {
            case "chat" -> {
                class_2561 message = class_2561.method_43470(rest);
                client.field_1724.method_7353(message, false);
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
            }
            case "sidebar" -> {
                if (rest.isEmpty()) client.field_1687.method_8428().clearSidebar();
                else client.field_1687.method_8428().addSidebarLine(rest);
            }
            case "open" -> client.method_1507(new MixedHandledScreen(class_2561.method_43470(rest)));
            case "close" -> client.method_1507(null);
            case "slot" -> {
                if (!(screen instanceof MixedHandledScreen hs)) { out.println("no handled screen open"); return; }
                hs.focus( rest.isEmpty() ? null : new class_1735(new class_1799(class_2561.method_43470(rest))));
            }
            case "click", "drag", "release" -> {
                if (screen == null) { out.println("no screen open"); return; }
                double x = Double.parseDouble(args[0]), y = Double.parseDouble(args[1]);
                int button = verb.equals("click") && args.length > 2 ? Integer.parseInt(args[2]) : 0;
                class_11909 click = new class_11909(x, y, button);
                boolean allowed = switch (verb) {
                    case "click" -> ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, click);
                    case "drag" -> ScreenMouseEvents.allowMouseDrag(screen).invoker()
                            .allowMouseDrag(screen, click, x - mouseX, y - mouseY);
                    default -> ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, click);
                };
                mouseX = x;
                mouseY = y;
                out.println(verb + (allowed ? " passed to the screen" : " consumed by the mod"));
            }
            case "key" -> {
                int code = class_3675.method_15981("key.keyboard." + rest.toLowerCase()).method_1444();
                if (screen == null) {
                    class_304.onKeyPressed(code);
                    return;
                }
                boolean allowed = ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, new class_11908(code));
                out.println("key " + (allowed ? "passed to the screen" : "consumed by the mod"));
            }
            case "render" -> {
                if (screen == null) { out.println("no screen open"); return; }
                ImageIO.write(draw(screen, out), "png", new File(rest));
                out.println("rendered " + rest);
            }
            case "modmenu" -> {
                // Each Mod Menu entrypoint's screen opens in turn, with the current screen
                // (possibly null) as its parent, so only the last one stays open. Mod Menu itself
                // opens a single mod's screen from its own list screen.
                for (ModMenuApi api : modMenuEntrypoints)
                    client.method_1507(api.getModConfigScreenFactory().create(screen));
            }
            case "options", "set", "save" -> {
                if (!(screen instanceof YACLScreen yacl)) { out.println("no settings screen open"); return; }
                if (verb.equals("set")) {
                    int eq = rest.indexOf('=');
                    if (eq < 0) { out.println("usage: set NAME = VALUE"); return; }
                    yacl.set(rest.substring(0, eq), rest.substring(eq + 1));
                } else if (verb.equals("save")) {
                    yacl.save();
                    out.println("saved");
                    return;
                }
                out.println(yacl.method_25440().getString() + ":");
                for (Option<?> o : yacl.options())
                    out.println("  " + o.name().getString() + " = " + o.pendingValue() + "   (" + o.controller().allowed() + ")");
            }
            default -> out.println(HELP);
        }
    }

    /** Draws the screen's after-render listeners onto a new image; texts drawn go to texts. */
    private BufferedImage draw(class_437 screen, PrintStream texts) {
        BufferedImage image = new BufferedImage(client.method_22683().method_4486(),
                client.method_22683().method_4502(), BufferedImage.TYPE_INT_ARGB);
        // The partial-tick argument is always 0 here, whereas the game passes how far the frame
        // lies between two ticks. The mouse position is the last one given by click, drag or
        // release, cut to whole pixels.
        ScreenEvents.afterRender(screen).invoker()
                .afterRender(screen, new class_332(image, texts), (int) mouseX, (int) mouseY, 0f);
        return image;
    }

    /**
     * A handled screen as the loader leaves it after applying jallaria.mixins.json: it implements
     * the mod's HandledScreenAccessor.
     */
    static final class MixedHandledScreen extends class_465<Void> implements HandledScreenAccessor {
        MixedHandledScreen(class_2561 title) { super(title); }

        void focus(class_1735 slot) { field_2787 = slot; }

        @Override
        public class_1735 bazaarflip$getFocusedSlot() { return field_2787; }
    }
}
