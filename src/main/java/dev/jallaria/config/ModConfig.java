/*
 * Holds the user's settings as one shared instance that Gson reads from and writes to
 * jallaria.json in the Fabric config directory. The first getInstance call runs load, which parses
 * the file and passes it through migrate, or falls back to defaults; a missing or empty file is
 * then filled with those defaults. buildScreen makes a YACL screen whose options read and write
 * the shared instance's fields directly and call save on confirm. The panel position, visibility,
 * key names and craft flag have no screen option and change only through the file or direct
 * assignment.
 */
package dev.jallaria.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.jallaria.BazaarFlipMod;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.CyclingListControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.LongSliderControllerBuilder;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Every public non-static field is written to and read from jallaria.json by Gson.
 */
public final class ModConfig {

    // ── Serialized fields (persisted to JSON) ────────────────────────────────
    public double  minMarginPercent = 1.0;
    /**
     * The config screen slider spans 0 to 500,000 in steps of 1,000, and migrate turns a loaded
     * 1,000 or 10,000 into 50,000.
     */
    public long    minVolume        = 50_000L;  // weekly volume floor (min of buy/sell flow) — keep only the most liquid items
    /**
     * A fraction rather than a percent: 0.0125 is 1.25%; the screen limits it to 0 to 0.05 in
     * steps of 0.0025.
     */
    public double  taxRate          = 0.0125;
    /**
     * Screen range 1 to 20; nothing ties it to topFlipsShown, whose range is 1 to 15, so either
     * may exceed the other.
     */
    public int     maxDisplayedFlips   = 10;
    public int     topFlipsShown       = 5;
    public boolean ignorePurseCheck    = false;
    /**
     * Kept as plain text: the screen cycles only through the four listed names, but a hand-edited
     * file may hold any string.
     */
    public String  sortMode            = "MARGIN";  // PROFIT | MARGIN | FILL | VOLUME — preferred sort for the Bazaar Flip Finder

    public boolean craftFlipEnabled = true;

    /**
     * Screen range 1 to 300 seconds; because migrate rewrites any stored 60 to 20, a value of 60
     * chosen on the screen does not survive the next load.
     */
    public int bazaarRefreshSecs = 20;

    // Bazaar Flip draggable panel position. -1 = not yet set.
    public int  panelX = -1;
    public int  panelY = -1;
    public boolean bazaarPanelVisible = true;

    // Keybinds — MC translation keys (e.g. "key.keyboard.b", "key.mouse.4").
    // Read via KeybindManager which converts them to key binding instances.
    public String toggleKeyName   = "key.keyboard.b";
    /**
     * At registration an undecodable name falls back to G (B for the toggle key), while rebind
     * decodes these names without any fallback.
     */
    public String settingsKeyName = "key.keyboard.g";

    /** Optional API key. */
    public String apiKey = "";

    /**
     * Assigned inside load as well as in getInstance, so any direct load call replaces the shared
     * instance that later getInstance calls return.
     */
    private static ModConfig INSTANCE;

    /**
     * The first call may touch the disk: it reads the file and can write it when the file is
     * missing, empty or migrated.
     */
    public static ModConfig getInstance() {
        if (INSTANCE == null) INSTANCE = load();
        return INSTANCE;
    }

    /**
     * Pretty printing keeps the file readable for hand edits; Gson skips static fields, so
     * INSTANCE and GSON never reach the JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("jallaria.json");
    }

    /**
     * Never returns null: every path ends in either the parsed instance or a fresh default one,
     * and each path also sets INSTANCE.
     */
    public static ModConfig load() {
        Path path = configPath();
        if (Files.exists(path)) {
            try (Reader r = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8)) {
                // Gson builds the object through the no-arg constructor, so keys absent from the
                // file keep their field defaults; empty input yields null, which falls through to
                // the default path below.
                ModConfig cfg = GSON.fromJson(r, ModConfig.class);
                if (cfg != null) {
                    // migrate runs before the instance is published and may already write the
                    // corrected values back to disk.
                    migrate(cfg);
                    INSTANCE = cfg;
                    return cfg;
                }
            } catch (Exception ex) {
                // An unreadable file is kept for the user to mend; defaults are used until a save.
                BazaarFlipMod.LOGGER.error("[ModConfig] load failed, using defaults: {}", ex.getMessage());
                INSTANCE = new ModConfig();
                return INSTANCE;
            }
        }
        // Reached on a missing or empty file; the new defaults are written there.
        INSTANCE = new ModConfig();
        // If this save fails, the error is only logged and the defaults still apply for this
        // session.
        INSTANCE.save();
        return INSTANCE;
    }

    /** Replace values persisted by older versions' defaults with the current defaults. */
    private static void migrate(ModConfig cfg) {
        // Matching is by exact value, so a 1,000 or 10,000 minVolume set on the screen is likewise
        // replaced at the next load.
        boolean dirty = false;
        // Old minVolume defaults (1k / 10k) are reset to the current 50k default.
        if (cfg.minVolume == 1_000L || cfg.minVolume == 10_000L) { cfg.minVolume = 50_000L; dirty = true; }
        // Old bazaarRefreshSecs default (60) is reset to the current 20 s default.
        if (cfg.bazaarRefreshSecs == 60) { cfg.bazaarRefreshSecs = 20; dirty = true; }
        // Writing only when something changed leaves an up-to-date file untouched on ordinary
        // loads.
        if (dirty) cfg.save();
    }

    /**
     * Overwrites the whole file from this object's current fields; called by load for defaults, by
     * migrate, and as the config screen's save action.
     */
    public void save() {
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            try (Writer w = new OutputStreamWriter(Files.newOutputStream(path), StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            }
        } catch (Exception ex) {
            // Failures are logged with only the exception message, and the in-memory values stay
            // in effect.
            BazaarFlipMod.LOGGER.error("[ModConfig] save failed: {}", ex.getMessage());
        }
    }

    // ── YACL config screen ────────────────────────────────────────────────────

    public static class_437 buildScreen(class_437 parent) {
        // The options capture this instance, so if load later replaces INSTANCE the open screen
        // keeps editing the old object.
        ModConfig cfg = getInstance();
        // Each binding pairs a reset default, a getter and a setter on cfg; the setters write the
        // fields directly and cfg::save then persists them.
        return YetAnotherConfigLib.createBuilder()
            .title(class_2561.method_43470("BazaarFlip Lite Settings"))
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43470("Bazaar Flip"))
                .tooltip(class_2561.method_43470("Flip filter and display settings"))
                .option(Option.<Double>createBuilder()
                    .name(class_2561.method_43470("Min Margin %"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "Minimum net margin for an item to appear in the flip list.")))
                    .binding(1.0, () -> cfg.minMarginPercent, v -> cfg.minMarginPercent = v)
                    .controller(o -> DoubleSliderControllerBuilder.create(o)
                        .range(0.0, 50.0).step(0.5))
                    .build())
                .option(Option.<Long>createBuilder()
                    .name(class_2561.method_43470("Min Volume /wk"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "Minimum weekly throughput (the smaller of insta-buy and insta-sell flow). " +
                        "Filters out illiquid items whose orders may sit unfilled for days.")))
                    .binding(50_000L, () -> cfg.minVolume, v -> cfg.minVolume = v)
                    .controller(o -> LongSliderControllerBuilder.create(o)
                        .range(0L, 500_000L).step(1_000L))
                    .build())
                .option(Option.<String>createBuilder()
                    .name(class_2561.method_43470("Sort Best to Buy By"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "PROFIT = throughput-capped coins/hr (recommended). " +
                        "MARGIN = raw spread %. " +
                        "FILL = sell-offer fill rate. " +
                        "VOLUME = weekly throughput.")))
                    .binding("MARGIN", () -> cfg.sortMode, v -> cfg.sortMode = v)
                    .controller(o -> CyclingListControllerBuilder.create(o)
                        .values(List.of("PROFIT", "MARGIN", "FILL", "VOLUME")))
                    .build())
                .option(Option.<Double>createBuilder()
                    .name(class_2561.method_43470("Tax Rate (decimal)"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "0.0125 = 1.25% (Enchanting 60). Used for net profit calc.")))
                    .binding(0.0125, () -> cfg.taxRate, v -> cfg.taxRate = v)
                    .controller(o -> DoubleSliderControllerBuilder.create(o)
                        .range(0.0, 0.05).step(0.0025))
                    .build())
                .option(Option.<Integer>createBuilder()
                    .name(class_2561.method_43470("Top Flips Shown"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "How many \"Best to Buy\" / \"Top Craft\" rows show by default. " +
                        "Click the header to expand to Max Results.")))
                    .binding(5, () -> cfg.topFlipsShown, v -> cfg.topFlipsShown = v)
                    .controller(o -> IntegerSliderControllerBuilder.create(o).range(1,15).step(1))
                    .build())
                .option(Option.<Integer>createBuilder()
                    .name(class_2561.method_43470("Max Results (expanded)"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "Upper bound shown when the \"Best to Buy\" list is expanded.")))
                    .binding(10, () -> cfg.maxDisplayedFlips, v -> cfg.maxDisplayedFlips = v)
                    .controller(o -> IntegerSliderControllerBuilder.create(o).range(1,20).step(1))
                    .build())
                .option(Option.<Boolean>createBuilder()
                    .name(class_2561.method_43470("Ignore Purse Check"))
                    .description(OptionDescription.of(class_2561.method_43470(
                        "Show all flips regardless of whether you can afford them.")))
                    .binding(false, () -> cfg.ignorePurseCheck, v -> cfg.ignorePurseCheck = v)
                    .controller(o -> BooleanControllerBuilder.create(o).coloured(true))
                    .build())
                .option(Option.<Integer>createBuilder()
                    .name(class_2561.method_43470("Bazaar Refresh (sec)"))
                    .binding(20, () -> cfg.bazaarRefreshSecs, v -> cfg.bazaarRefreshSecs = v)
                    .controller(o -> IntegerSliderControllerBuilder.create(o).range(1,300).step(1))
                    .build())
                .build())
            .save(cfg::save)
            .build()
            .generateScreen(parent);
    }
}
