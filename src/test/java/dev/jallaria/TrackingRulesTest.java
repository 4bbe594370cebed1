/*
 * Checks the parts that read the game: MoneyTracker reading sidebar and coin chat lines,
 * BazaarScreenTracker classing screen titles and following the hovered item, and
 * BazaarApi.findByName. An empty sidebar line clears what earlier lines set, so each test ends
 * with one before Host.reset.
 */
package dev.jallaria;

import static dev.jallaria.Products.p;
import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.api.BazaarApi;
import dev.jallaria.api.BazaarProduct;
import dev.jallaria.screen.BazaarScreenTracker;
import dev.jallaria.screen.BazaarScreenTracker.State;
import dev.jallaria.util.MoneyTracker;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TrackingRulesTest {
    static { Host.start(); }

    private final BazaarScreenTracker tracker = BazaarScreenTracker.getInstance();

    @AfterEach
    void reset() { Host.type("sidebar"); Host.reset(); }

    @Test
    void sidebarPurseOrPiggyLineIsRead() {
        MoneyTracker money = new MoneyTracker();
        Host.type("sidebar Bank: 900", "sidebar §6Piggy: §62,500.5 ⏣", "sidebar Purse: 7");
        // Of the Bank, Piggy and Purse lines, the tick takes 2,500.5 from the Piggy line, with its
        // color codes and ⏣ dropped.
        money.tick(class_310.method_1551());
        assertEquals(2_500.5, money.getPurse());
        Host.type("sidebar");
        money.setPurse(5);
        // With the sidebar emptied, a tick, here from another tracker, leaves the purse at the 5
        // just set.
        new MoneyTracker().tick(class_310.method_1551());
        assertEquals(5, money.getPurse());
    }

    @Test
    void chatCoinsAddAndSubtractDownToZero() {
        MoneyTracker money = new MoneyTracker();
        // Color codes and commas are ignored and case does not matter. A line with no sign changes
        // nothing, and a loss larger than the purse stops at 0.
        money.parseChatMessage(class_2561.method_43470("§6+21,420 Coins §7(Bazaar)"));
        assertEquals(21_420, money.getPurse());
        money.parseChatMessage(class_2561.method_43470("-420 coins"));
        assertEquals(21_000, money.getPurse());
        money.parseChatMessage(class_2561.method_43470("You have 5 Coins"));
        assertEquals(21_000, money.getPurse());
        money.parseChatMessage(class_2561.method_43470("-1,000,000 Coins"));
        assertEquals(0, money.getPurse());
    }

    @Test
    void screenTitlesAreClassed() {
        // Each title should give its state: the main Bazaar screen, a category, a submenu title
        // with →, and a chest outside the bazaar, which counts as closed.
        assertState(State.BAZAAR_MAIN, "open §6Bazaar");
        assertState(State.BAZAAR_CATEGORY, "open Mining");
        assertState(State.BAZAAR_SUBMENU, "open Farming → Wheat");
        assertState(State.CLOSED, "open Large Chest");
        assertState(State.BAZAAR_CATEGORY, "open Bazaar Dyes");
        assertState(State.CLOSED, "close");
    }

    private void assertState(State expected, String line) {
        Host.type(line, "wait 0.15");
        assertEquals(expected, tracker.getState(), line);
    }

    @Test
    void hoverFallsBackToTheLastKnownProduct() {
        Host.type("open Bazaar", "slot Enchanted Iron", "wait 0.4");
        assertFalse(tracker.isShowingLastKnown());
        // An empty slot or Go Back keeps the last hovered product, flagged as last known, even
        // across closing and reopening. Hovering Coal replaces it and clears the flag.
        Host.type("slot", "wait 0.4");
        assertEquals("ENCHANTED_IRON", tracker.getFocusedProduct().getProductId());
        assertTrue(tracker.isShowingLastKnown());
        Host.type("slot Go Back", "wait 0.4");
        assertEquals("ENCHANTED_IRON", tracker.getFocusedProduct().getProductId());
        Host.type("close", "wait 0.15", "open Bazaar", "wait 0.4");
        assertEquals("ENCHANTED_IRON", tracker.getFocusedProduct().getProductId());
        Host.type("slot Coal", "wait 0.4");
        assertEquals("COAL", tracker.getFocusedProduct().getProductId());
        assertFalse(tracker.isShowingLastKnown());
    }

    @Test
    void findByNameTriesIdThenExactNameThenSubstring() {
        List<BazaarProduct> pool = List.of(p("ENCHANTED_SUGAR_CANE", 1, 2, 1, 1), p("SUGAR_CANE", 1, 2, 1, 1),
                p("ENCHANTED_SUGAR", 1, 2, 1, 1));
        // The color code is dropped and the name matched to its ID, and a lower-case ID also
        // matches. "sugar", found inside all three names, gives ENCHANTED_SUGAR_CANE, the first of
        // the pool.
        assertEquals("SUGAR_CANE", BazaarApi.findByName("§aSugar Cane", pool).getProductId());
        assertEquals("ENCHANTED_SUGAR", BazaarApi.findByName("enchanted_sugar", pool).getProductId());
        assertEquals("ENCHANTED_SUGAR_CANE", BazaarApi.findByName("sugar", pool).getProductId());
        assertNull(BazaarApi.findByName("Diamond", pool));
    }
}
