/*
 * Registers a client-side /bf command tree whose handlers read or change state owned by the
 * BazaarFlipMod singleton and answer with chat feedback. money and reset overwrite the
 * MoneyTracker purse, show, hide and toggle change ModConfig.bazaarPanelVisible and persist it,
 * and status and purse only read. refresh starts a fetch on its own thread, and menu queues the
 * settings screen through the client's execute. Bare /bf and /bf help both end in sendHelp, and
 * every handler returns 1 to report success to Brigadier.
 */
package dev.jallaria;

import com.mojang.brigadier.arguments.DoubleArgumentType;

import dev.jallaria.config.ModConfig;
import dev.jallaria.util.MoneyTracker;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Client commands — /bf …
 *
 * Structure:
 *   /bf money N   — manually set purse to N
 *   /bf reset     — clear purse value to 0
 *   /bf show      — show bazaar panel
 *   /bf hide      — hide bazaar panel
 *   /bf toggle    — toggle bazaar panel
 *   /bf status    — show current purse + flip counts
 *   /bf refresh   — force bazaar + NPC data refresh
 *   /bf menu      — open YACL settings screen
 *   /bf purse     — show current purse with formatting
 *   /bf help      — list all subcommands
 */
public final class BazaarFlipCommands {

    /**
     * Private constructor, because the class only carries static members and is never
     * instantiated.
     */
    private BazaarFlipCommands() {}

    public static void register() {
        // The tree is built inside the callback so it is attached to whichever dispatcher the
        // event supplies; each handler calls BazaarFlipMod.getInstance(), which onInitializeClient
        // sets before it calls this method.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
            dispatcher.register(
                ClientCommandManager.literal("bf")
                    // Set money manually
                    .then(ClientCommandManager.literal("money")
                        .then(ClientCommandManager.argument("amount", DoubleArgumentType.doubleArg(0))
                            .executes(ctx -> {
                                // doubleArg(0) sets a minimum of 0, so "/bf money -5" is rejected
                                // by the parser and never reaches this handler, while 0 and
                                // fractional values such as 1500.5 are accepted.
                                double amt = DoubleArgumentType.getDouble(ctx, "amount");
                                // setPurse replaces whatever value the MoneyTracker held; the same
                                // value is shown back through formatCoins so the reply matches the
                                // panel's formatting.
                                BazaarFlipMod.getInstance().getMoneyTracker().setPurse(amt);
                                ctx.getSource().sendFeedback(class_2561.method_43470("§a[JallaRia] Purse set to §f" + MoneyTracker.formatCoins(amt)));
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("reset")
                        .executes(ctx -> {
                            // Has the same effect on the purse as "/bf money 0"; only the reply
                            // text differs.
                            BazaarFlipMod.getInstance().getMoneyTracker().setPurse(0);
                            ctx.getSource().sendFeedback(class_2561.method_43470("§e[JallaRia] Purse cleared."));
                            return 1;
                        })
                    )
                    // Panel controls
                    .then(ClientCommandManager.literal("show")
                        .executes(ctx -> {
                            // The overlay's render listener reads this flag on every frame, so the
                            // panel appears on the next frame without reopening the screen; save()
                            // makes the choice outlast a restart.
                            ModConfig.getInstance().bazaarPanelVisible = true;
                            ModConfig.getInstance().save();
                            ctx.getSource().sendFeedback(class_2561.method_43470("§a[JallaRia] Panel shown"));
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("hide")
                        .executes(ctx -> {
                            // Mirrors show: the flag is cleared first and then written to disk so
                            // that the stored config matches what is on screen.
                            ModConfig.getInstance().bazaarPanelVisible = false;
                            ModConfig.getInstance().save();
                            ctx.getSource().sendFeedback(class_2561.method_43470("§c[JallaRia] Panel hidden"));
                            return 1;
                        })
                    )
                    .then(ClientCommandManager.literal("toggle")
                        .executes(ctx -> {
                            ModConfig cfg = ModConfig.getInstance();
                            // The flag is flipped and saved through one cfg reference, and the
                            // reply is chosen from the new value, so it always describes the state
                            // just saved.
                            cfg.bazaarPanelVisible = !cfg.bazaarPanelVisible;
                            cfg.save();
                            ctx.getSource().sendFeedback(class_2561.method_43470(cfg.bazaarPanelVisible ? "§a[JallaRia] Panel shown" : "§c[JallaRia] Panel hidden"));
                            return 1;
                        })
                    )
                    // Status overview
                    .then(ClientCommandManager.literal("status")
                        .executes(ctx -> {
                            BazaarFlipMod mod = BazaarFlipMod.getInstance();
                            double purse = mod.getMoneyTracker().getPurse();
                            // These counts come from the lists fetchBazaar last published; before
                            // the first poll they are the empty List.of() defaults, so status
                            // shows 0 for each.
                            int flips    = mod.getCurrentFlips().size();
                            // When craft flips are disabled in the config, fetchBazaar stops
                            // replacing craftResults, so this count shows the last list computed
                            // while they were on.
                            int craft    = mod.getCraftResults().size();
                            int npc      = mod.getNpcResults().size();
                            boolean vis  = ModConfig.getInstance().bazaarPanelVisible;
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§6[JallaRia] §7Purse: §f" + MoneyTracker.formatCoins(purse) +
                                " §8│ §7Flips: §f" + flips +
                                " §8│ §7Craft: §f" + craft +
                                " §8│ §7NPC: §f" + npc +
                                " §8│ §7Panel: §f" + (vis ? "on" : "off")));
                            return 1;
                        })
                    )
                    // Refresh
                    .then(ClientCommandManager.literal("refresh")
                        .executes(ctx -> {
                            // The fetch runs on a fresh thread so the command returns at once; the
                            // "Refreshing" reply is therefore sent before the fetch finishes and
                            // does not confirm that it succeeded.
                            new Thread(() -> BazaarFlipMod.getInstance().refreshAll(), "BFL-Manual-Refresh").start();
                            ctx.getSource().sendFeedback(class_2561.method_43470("§e[JallaRia] Refreshing bazaar…"));
                            return 1;
                        })
                    )
                    // Settings
                    .then(ClientCommandManager.literal("menu")
                        .executes(ctx -> {
                            // The screen is built from mc.field_1755 and handed to method_1507
                            // inside execute, so it is created and set on the client thread rather
                            // than in the command callback.
                            class_310 mc = ctx.getSource().getClient();
                            // Must schedule on main thread
                            mc.execute(() -> mc.method_1507(ModConfig.buildScreen(mc.field_1755)));
                            return 1;
                        })
                    )
                    // Purse check
                    .then(ClientCommandManager.literal("purse")
                        .executes(ctx -> {
                            // Reads the same purse value as status but prints only that value.
                            double p = BazaarFlipMod.getInstance().getMoneyTracker().getPurse();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§6[JallaRia] §7Purse: §6" + MoneyTracker.formatCoins(p)));
                            return 1;
                        })
                    )
                    // Help
                    .then(ClientCommandManager.literal("help")
                        .executes(ctx -> {
                            sendHelp(ctx.getSource());
                            return 1;
                        })
                    )
                    // Default
                    .executes(ctx -> {
                        // With no subcommand, /bf falls through to this executes and prints the
                        // same help as /bf help.
                        sendHelp(ctx.getSource());
                        return 1;
                    })
            )
        );
    }

    /**
     * Each help line goes out as a separate feedback message, grouped under Viewing, Visibility
     * and Data headings; the § codes are Minecraft formatting codes.
     */
    private static void sendHelp(FabricClientCommandSource src) {
        src.sendFeedback(class_2561.method_43470("§8§m──────────  §r§6§lBazaarFlip Lite §7Commands§r  §8§m──────────"));
        src.sendFeedback(class_2561.method_43470("§eViewing"));
        src.sendFeedback(class_2561.method_43470("  §6/bf menu §8— §7open settings (YACL)"));
        src.sendFeedback(class_2561.method_43470("  §6/bf status §8— §7purse / counts overview"));
        src.sendFeedback(class_2561.method_43470("  §6/bf purse §8— §7show your current purse"));
        src.sendFeedback(class_2561.method_43470("§eVisibility"));
        src.sendFeedback(class_2561.method_43470("  §6/bf show §7| §6hide §7| §6toggle"));
        src.sendFeedback(class_2561.method_43470("§eData"));
        src.sendFeedback(class_2561.method_43470("  §6/bf refresh §8— §7force bazaar refresh"));
        src.sendFeedback(class_2561.method_43470("  §6/bf money <amount> §8— §7set purse manually"));
        src.sendFeedback(class_2561.method_43470("  §6/bf reset §8— §7clear purse override"));
    }
}
