/*
 * Plays each feature of the mod through the client that Host drives with typed lines, then checks
 * the mod's state and what the client printed. Host loads the mod once and waits for the first
 * bazaar data, so every test starts with filled flip, craft and NPC lists. Tests share that loaded
 * state, the config singleton and the panel's tab.
 */
package dev.jallaria;

import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.config.KeybindManager;
import dev.jallaria.config.ModConfig;
import dev.jallaria.craft.RecipeRegistry;
import dev.jallaria.gui.BazaarPanel;
import dev.jallaria.screen.BazaarScreenTracker;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job of shared/JOBS.md, each played through the stand-in client. */
class JobsTest {
    static { Host.start(); }

    @BeforeEach
    void reset() {
        Host.reset();
        // Host.reset leaves the panel's tab alone, so it would otherwise stay as an earlier test
        // set it.
        BazaarPanel.setTab(BazaarPanel.Tab.FLIP);
    }

    @Test
    void loadRegistersEverything() {
        assertNotNull(BazaarFlipMod.getInstance());
        assertEquals("[B]", KeybindManager.getInstance().toggleLabel());
        assertEquals("[G]", KeybindManager.getInstance().settingsLabel());
        assertFalse(RecipeRegistry.getInstance().getAll().isEmpty());
        assertTrue(Host.type("/bf").contains("Commands"));
    }

    @Test
    void refreshFillsTheListsAndFailedFetchKeepsData() throws Exception {
        BazaarFlipMod m = BazaarFlipMod.getInstance();
        assertFalse(m.getCurrentFlips().isEmpty());
        assertFalse(m.getCraftResults().isEmpty());
        assertFalse(m.getNpcResults().isEmpty());
        // Moving the file away makes the server answer 404. refreshAll fetches in the background,
        // so the test polls lastError for up to 5 seconds, then checks that the cache still holds
        // the very same object.
        Object before = m.getBazaarCache().get();
        Files.move(Host.BAZAAR_FILE, Host.BAZAAR_FILE.resolveSibling("gone.json"));
        try {
            m.refreshAll();
            long end = System.currentTimeMillis() + 5000;
            while (m.getBazaarCache().lastError() == null && System.currentTimeMillis() < end) Thread.sleep(50);
            assertTrue(m.getBazaarCache().lastError().contains("HTTP 404"));
            assertSame(before, m.getBazaarCache().get());
        } finally {
            // Puts the file back so later tests can fetch again.
            Files.move(Host.BAZAAR_FILE.resolveSibling("gone.json"), Host.BAZAAR_FILE);
        }
    }

    @Test
    void flipFinderRanksByMarginWithinTheCap() {
        var flips = BazaarFlipMod.getInstance().getCurrentFlips();
        // The flip list is filled up to the cap and sorted by net margin, highest first.
        assertEquals(ModConfig.getInstance().maxDisplayedFlips, flips.size());
        assertEquals("COAL", flips.get(0).getProductId());
        for (int i = 1; i < flips.size(); i++)
            assertTrue(flips.get(i - 1).getNetMarginPercent() >= flips.get(i).getNetMarginPercent());
    }

    @Test
    void craftFlipsComeFromTheRecipes() {
        var crafts = BazaarFlipMod.getInstance().getCraftResults();
        assertEquals("ENCHANTED_DIAMOND_BLOCK", crafts.get(0).resultId());
        assertEquals("ENCHANTED_DIAMOND", crafts.get(0).ingredients().get(0).id());
        assertEquals(160, crafts.get(0).ingredients().get(0).qty());
    }

    @Test
    void npcFlipsComeFromTheNpcPrices() {
        var npc = BazaarFlipMod.getInstance().getNpcResults();
        assertEquals("Enchanted Sugar Cane", npc.get(0).displayName());
        assertEquals(102_400, npc.get(0).npcPrice());
        assertTrue(npc.stream().anyMatch(r -> !r.isCraft() && r.displayName().equals("Iron Ingot")));
    }

    @Test
    void purseFollowsSidebarAndChat() {
        // The wait gives the tracker time to read the sidebar, which is emptied again before the
        // chat lines: 1,234,567 + 1,000 − 567 = 1,235,000.
        Host.type("sidebar Purse: 1,234,567", "wait 1.7", "sidebar");
        assertEquals(1_234_567, BazaarFlipMod.getInstance().getMoneyTracker().getPurse());
        Host.type("chat +1,000 Coins", "chat -567 Coins");
        assertEquals(1_235_000, BazaarFlipMod.getInstance().getMoneyTracker().getPurse());
    }

    @Test
    void screenTrackerClassesTitleAndMatchesHoveredItem() {
        // The color code in the hovered slot name is dropped before the name is matched to
        // ENCHANTED_IRON.
        Host.type("open Bazaar", "slot §aEnchanted Iron", "wait 0.4");
        BazaarScreenTracker t = BazaarScreenTracker.getInstance();
        assertEquals(BazaarScreenTracker.State.BAZAAR_MAIN, t.getState());
        assertEquals("ENCHANTED_IRON", t.getFocusedProduct().getProductId());
    }

    @Test
    void panelDrawsTheFlipTabAndFooter() {
        // This render was drawn during Host's start, before any data came in, so the footer shows
        // ● -- where it later shows ● LIVE.
        assertTrue(Host.RENDER_BEFORE_DATA.contains("● --"), Host.RENDER_BEFORE_DATA);
        String out = Host.type("open Bazaar", "slot Enchanted Iron", "wait 0.4", "render panel.png");
        assertTrue(out.contains(": Flip 10"), out);
        assertTrue(out.contains(": Enchanted Iron"), out);
        assertTrue(out.contains(": Best to Buy (click) [+more]"), out);
        assertTrue(out.contains(": 1. Coal"), out);
        assertTrue(out.contains(": [B] hide · [G] settings"), out);
        assertTrue(out.contains(": ● LIVE"), out);
    }

    @Test
    void panelRowClickPostsBzHint() {
        String render = Host.type("open Bazaar", "render panel.png");
        String out = Host.clickText(render, "1. Coal");
        // A left click on a row is taken by the mod and posts a chat hint to run /bz for that
        // item.
        assertTrue(out.contains("click consumed by the mod"), out);
        assertTrue(out.contains("[click: /bz Coal]"), out);
    }

    @Test
    void keybindsToggleInsideAndWarnOutside() {
        // Inside a Bazaar screen, B hides the panel with no message; outside one, it only posts an
        // action bar warning. G opens the settings screen.
        String out = Host.type("open Bazaar", "wait 0.15", "key B", "wait 0.15");
        assertFalse(ModConfig.getInstance().bazaarPanelVisible);
        assertFalse(out.contains("[JallaRia]"), out);
        out = Host.type("close", "wait 0.15", "key B", "wait 0.2");
        assertTrue(out.contains("[action bar] [JallaRia] Open a Bazaar screen first."), out);
        assertTrue(Host.type("key G", "wait 0.2", "options").contains("BazaarFlip Lite Settings:"));
    }

    @Test
    void settingsScreenEditsAndSavesTheConfig() throws Exception {
        Host.type("/bf menu", "wait 0.2", "set Min Volume /wk = 20000", "save");
        assertEquals(20_000, ModConfig.getInstance().minVolume);
        assertTrue(Files.readString(Host.configFile()).contains("\"minVolume\": 20000"));
        // 40 is outside the allowed range, so the setting keeps the value 5 it had after the
        // reset.
        String out = Host.type("close", "modmenu", "set Top Flips Shown = 40", "options");
        assertTrue(out.contains("out of the range"), out);
        assertTrue(out.contains("Top Flips Shown = 5"), out);
    }

    @Test
    void configFileIsWrittenOnEveryChange() throws Exception {
        Host.type("/bf hide");
        assertTrue(Files.readString(Host.configFile()).contains("\"bazaarPanelVisible\": false"));
        // Broken JSON gives the defaults, so the panel is visible again, and the file is left as
        // it was.
        Files.writeString(Host.configFile(), "{ broken");
        assertTrue(ModConfig.load().bazaarPanelVisible);
        assertEquals("{ broken", Files.readString(Host.configFile()));
    }

    @Test
    void commandsAnswer() {
        String help = Host.type("/bf help");
        assertEquals(help, Host.type("/bf"));
        // The help has 11 lines, and /bf alone prints the same.
        assertEquals(11, help.lines().count());
        assertTrue(Host.type("/bf money 2000000").contains("Purse set to 2.00M"));
        // The money argument's lower bound of 0.0 rejects -5, so the purse stays at 2,000,000.
        assertTrue(Host.type("/bf money -5").contains("must not be less than 0.0"));
        assertEquals(2_000_000, BazaarFlipMod.getInstance().getMoneyTracker().getPurse());
        String status = Host.type("/bf status");
        // The counts come from the data loaded at start: 10 flips at the cap, 6 crafts and 12 NPC
        // entries.
        assertTrue(status.contains("Purse: 2.00M │ Flips: 10 │ Craft: 6 │ NPC: 12 │ Panel: on"), status);
        assertTrue(Host.type("/bf toggle").contains("Panel hidden"));
        assertTrue(Host.type("/bf show").contains("Panel shown"));
        assertTrue(Host.type("/bf reset").contains("Purse cleared."));
        assertTrue(Host.type("/bf purse").contains("Purse: 0"));
        assertTrue(Host.type("/bf refresh").contains("Refreshing bazaar"));
    }
}
