/*
 * Client entry point that connects bazaar polling, the panel overlay, input handling and purse
 * tracking around one singleton. onInitializeClient stores the instance, loads config before
 * anything reads it, and schedules fetchBazaar on a daemon thread. Each poll refreshes the cache
 * and replaces currentFlips, craftResults and npcResults in volatile fields, which the render
 * listener, commands and accessors read from other threads. Every class_465 screen gets render,
 * mouse and key listeners that act only while BazaarScreenTracker reports the bazaar open. Each
 * client tick feeds the MoneyTracker and the screen tracker and handles keybind presses, and
 * incoming game messages go to MoneyTracker.parseChatMessage.
 */
package dev.jallaria;

import dev.jallaria.api.ApiCache;
import dev.jallaria.api.BazaarApi;
import dev.jallaria.api.BazaarProduct;
import dev.jallaria.config.KeybindManager;
import dev.jallaria.config.ModConfig;
import dev.jallaria.craft.CraftFlipEngine;
import dev.jallaria.craft.RecipeRegistry;
import dev.jallaria.gui.BazaarPanel;
import dev.jallaria.npc.NpcFlipFinder;
import dev.jallaria.screen.BazaarScreenTracker;
import dev.jallaria.util.MoneyTracker;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for BazaarFlip Lite.
 *
 * Registers:
 *   – YACL config screen and keybinds
 *   – Chat & handled-screen listeners
 *   – Bazaar panel overlay on bazaar screens
 *   – Periodic bazaar data refresh (bg thread)
 *   – NPC flip recalculation after each bazaar poll
 *   – /bf client commands
 */
public class BazaarFlipMod implements ClientModInitializer {

    /**
     * MOD_ID also names the logger, so every log line from this mod is tagged with it.
     */
    public static final  String MOD_ID = "jallaria";
    public static final  Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // ── Singleton ──────────────────────────────────────────────────────────────
    private static BazaarFlipMod INSTANCE;
    /**
     * Returns null until onInitializeClient has run; the /bf commands depend on this having
     * happened first.
     */
    public static BazaarFlipMod getInstance() { return INSTANCE; }

    // ── Core state ─────────────────────────────────────────────────────────────
    // Bazaar product cache (60 000 ms)
    private final ApiCache<List<BazaarProduct>> bazaarCache = new ApiCache<>(60_000);
    private final BazaarApi       bazaarApi   = new BazaarApi();
    private final MoneyTracker    moneyTracker = new MoneyTracker();
    /**
     * npcFlipFinder.load() runs during init, before the first scheduled poll calls rank on it.
     */
    private final NpcFlipFinder   npcFlipFinder = new NpcFlipFinder();

    // Current flip results
    private volatile List<BazaarProduct>          currentFlips   = List.of();
    /**
     * These lists are replaced by assignment and not edited here; volatile makes each new list
     * visible to the render, tick and command threads as soon as fetchBazaar writes it.
     */
    private volatile List<CraftFlipEngine.CraftResult> craftResults = List.of();
    private volatile List<NpcFlipFinder.NpcResult> npcResults    = List.of();

    /**
     * A single-thread scheduler, so a slow poll delays the next one instead of overlapping with
     * it.
     */
    private ScheduledExecutorService bazaarScheduler;

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public void onInitializeClient() {
        // INSTANCE is set before any other step so that code calling getInstance during the later
        // steps, or from commands, finds this object.
        INSTANCE = this;

        // 1. Config first — everything else depends on it
        ModConfig.load();

        // 2. Keybinds
        KeybindManager.getInstance().register();

        // 3. Recipe registry
        RecipeRegistry.getInstance();

        // 4. NPC flips config
        npcFlipFinder.load();

        // 5. Bazaar refresh on a background interval
        bazaarScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            // Named so the poll thread can be recognised in thread dumps and logs.
            Thread t = new Thread(r, "JallaRia-Bazaar");
            // As a daemon thread the poller does not keep the JVM running when the game exits.
            t.setDaemon(true);
            return t;
        });
        // The first poll runs after 2 seconds and later ones every bazaarRefreshSecs seconds; that
        // period is read once here, so changing it in the config has no effect until the next
        // launch.
        bazaarScheduler.scheduleAtFixedRate(
                this::fetchBazaar,
                2, ModConfig.getInstance().bazaarRefreshSecs, TimeUnit.SECONDS);

        // 6. Screen lifecycle — only handled screens get the overlay listeners
        ScreenEvents.AFTER_INIT.register((mc, screen, scaledW, scaledH) -> {
            // Screens that are not class_465 return here and get no listeners at all.
            if (!(screen instanceof class_465)) return;

            // afterRender renders our overlay — only called for handled screens
            ScreenEvents.afterRender(screen).register((sc, ctx, mx, my, delta) -> {
                // This listener belongs to one screen instance and runs every frame; the bazaar
                // check keeps the panel off other class_465 screens.
                if (!BazaarScreenTracker.getInstance().isBazaarOpen()) return;

                ModConfig cfg = ModConfig.getInstance();

                if (cfg.bazaarPanelVisible) {
                    // Falls back to an empty list when the cache has no data yet, so render never
                    // gets a missing product list.
                    List<BazaarProduct> all = bazaarCache.hasData() ? bazaarCache.get() : List.of();
                    // An age of -1 tells the footer there is no data yet.
                    BazaarPanel.render(ctx, currentFlips, all, craftResults, npcResults,
                            moneyTracker.getPurse(), bazaarCache.hasData() ? bazaarCache.ageMs() : -1);
                }

            });

            // Mouse click — consume the event to prevent GUI passthrough
            ScreenMouseEvents.allowMouseClick(screen).register((sc, click) -> {
                // Returning true lets the screen handle the click as usual; returning false
                // cancels it. Clicks whose method_74245 is nonzero, or that happen while no bazaar
                // is open, are passed on without asking the panel.
                if (click.method_74245() != 0) return true;
                if (!BazaarScreenTracker.getInstance().isBazaarOpen()) return true;
                // When BazaarPanel.onMouseClick reports that it used the click, the result is
                // false, so the item slot behind the panel never sees it.
                return !BazaarPanel.onMouseClick(click.comp_4798(), click.comp_4799(), click.method_74245());
            });

            // Mouse drag — consume to prevent item drag
            ScreenMouseEvents.allowMouseDrag(screen).register((sc, click, dx, dy) -> {
                // Unlike clicks, drags are offered to the panel without checking isBazaarOpen; a
                // drag the panel uses is withheld from the screen.
                return !BazaarPanel.onMouseDrag(click.comp_4798(), click.comp_4799());
            });

            // Mouse release
            ScreenMouseEvents.allowMouseRelease(screen).register((sc, click) -> {
                // The panel is told about every release, but the release is never cancelled, so
                // the screen still gets it too.
                BazaarPanel.onMouseRelease();
                return true;
            });

            // Keyboard — toggle, settings
            ScreenKeyboardEvents.allowKeyPress(screen).register((sc, keyInput) -> {
                // Outside the bazaar every key passes through untouched.
                if (!BazaarScreenTracker.getInstance().isBazaarOpen()) return true;
                KeybindManager km = KeybindManager.getInstance();
                // Toggling here returns false so the screen does not act on the same key; unlike
                // the tick path, no chat message is sent.
                if (km.toggleKey.method_1417(keyInput)) {
                    ModConfig cfg = ModConfig.getInstance();
                    cfg.bazaarPanelVisible = !cfg.bazaarPanelVisible;
                    cfg.save();
                    return false;
                }
                if (km.settingsKey.method_1417(keyInput)) {
                    class_310 client = class_310.method_1551();
                    // Opens settings the same way as /bf menu, queued on the client with the
                    // current screen passed to buildScreen.
                    client.execute(() -> client.method_1507(ModConfig.buildScreen(client.field_1755)));
                    return false;
                }
                return true;
            });
        });

        // 7. Per-tick: money tracking, bazaar screen tracking + keybind handling
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The money tracker is updated before the screen tracker, which receives the cached
            // products, or an empty list before the first poll.
            moneyTracker.tick(mc);
            BazaarScreenTracker.getInstance().tick(
                bazaarCache.hasData() ? bazaarCache.get() : List.of());
            KeybindManager km = KeybindManager.getInstance();
            // Loops while method_1436 returns true and toggles once per true result, so two
            // results in one tick leave the flag as it was.
            while (km.toggleKey.method_1436()) {
                if (!BazaarScreenTracker.getInstance().isBazaarOpen()) {
                    sendMsg(mc, "§e[JallaRia] Open a Bazaar screen first.");
                    // continue rather than break keeps calling method_1436, so each true result
                    // outside the bazaar gets its own hint message.
                    continue;
                }
                ModConfig cfg = ModConfig.getInstance();
                cfg.bazaarPanelVisible = !cfg.bazaarPanelVisible;
                cfg.save();
                sendMsg(mc, cfg.bazaarPanelVisible ? "§a[JallaRia] Panel shown" : "§c[JallaRia] Panel hidden");
            }
            while (km.settingsKey.method_1436()) {
                // Each true result queues one screen open on the client.
                mc.execute(() -> mc.method_1507(ModConfig.buildScreen(mc.field_1755)));
            }
        });

        // 8. Listen for incoming game messages → money tracker
        ClientReceiveMessageEvents.GAME.register((text, overlay) ->
                moneyTracker.parseChatMessage(text));

        // 9. Commands
        BazaarFlipCommands.register();

        LOGGER.info("[JallaRia] ready — B=toggle panel, G=settings");
    }

    // ── Data refresh logic ─────────────────────────────────────────────────────

    private void fetchBazaar() {
        // The supplier cannot throw checked exceptions, so any failure from fetchAll is rethrown
        // as a RuntimeException.
        bazaarCache.refresh(() -> {
            try { return bazaarApi.fetchAll(); }
            catch (Exception e) { throw new RuntimeException(e); }
        }).thenRun(() -> {
            List<BazaarProduct> all = bazaarCache.get();
            // Skips publishing if the cache still holds nothing after the refresh.
            if (all == null) return;
            // Ranking uses the purse at poll time, so a later purse change only affects the
            // ranking at the next poll.
            currentFlips = bazaarApi.filterAndRank(all, moneyTracker.getPurse());

            // Craft flips only when enabled in the config
            if (ModConfig.getInstance().craftFlipEnabled) {
                // When craftFlipEnabled is false, craftResults is not touched and keeps its
                // previous value.
                craftResults = CraftFlipEngine.compute(all, 20);
            }

            // NPC flips — always computed
            npcResults = npcFlipFinder.rank(all, 12);

            // Logs the three list sizes after each successful refresh.
            LOGGER.info("[JallaRia] Bazaar refresh: {} flips, {} craft, {} NPC",
                    currentFlips.size(), craftResults.size(), npcResults.size());
        });
    }

    // ── Public accessors ───────────────────────────────────────────────────────

    public List<BazaarProduct>          getCurrentFlips()   { return currentFlips; }
    /** Returns all cached bazaar products. */
    public List<BazaarProduct>          getAllProducts()     {
        // Returns the same empty-list fallback used by the render and tick code when the cache has
        // no data.
        return bazaarCache.hasData() ? bazaarCache.get() : List.of();
    }
    public List<CraftFlipEngine.CraftResult> getCraftResults() { return craftResults; }
    public List<NpcFlipFinder.NpcResult>     getNpcResults()   { return npcResults; }
    public MoneyTracker                       getMoneyTracker() { return moneyTracker; }
    public ApiCache<List<BazaarProduct>>      getBazaarCache()  { return bazaarCache; }

    /** Called by manual refresh command. */
    public void refreshAll() {
        // Runs fetchBazaar on the caller's thread; from /bf refresh that is the BFL-Manual-Refresh
        // thread, so it can run at the same time as a scheduled poll.
        fetchBazaar();
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static void sendMsg(class_310 mc, String msg) {
        // When mc.field_1724 is null the message is dropped without any error, so a keybind press
        // can produce no feedback.
        if (mc.field_1724 != null)
            mc.field_1724.method_7353(class_2561.method_43470(msg), true);
    }
}
