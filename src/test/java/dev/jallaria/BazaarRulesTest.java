/*
 * Checks the bazaar rules directly on BazaarProduct and BazaarApi: one product's prices, tax and
 * quantities, the filters and sort modes of filterAndRank, and fetchAll against the data Host's
 * server serves. Tests change fields of the shared ModConfig instance, so each is followed by
 * Host.reset, which reloads the default config.
 */
package dev.jallaria;

import static dev.jallaria.Products.ids;
import static dev.jallaria.Products.p;
import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.api.BazaarApi;
import dev.jallaria.api.BazaarProduct;
import dev.jallaria.config.ModConfig;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BazaarRulesTest {
    static { Host.start(); }

    private final BazaarApi api = new BazaarApi();

    @AfterEach
    void reset() { Host.reset(); }

    @Test
    void productPricesTaxMarginQuantityAndRate() {
        // At 1.25% tax our buy is 99.9 + 0.1 = 100 and our sell is 110.1 − 0.1 = 110. Net profit
        // is 110 × 0.9875 − 100 = 8.625, which is 8.625% of the 100 paid, and 3,399 coins buy
        // floor(33.99) = 33.
        BazaarProduct p = p("X", 99.9, 110.1, 168_000, 336_000);
        assertEquals(100.0, p.getOurBuyPrice());
        assertEquals(110.0, p.getOurSellPrice());
        assertEquals(8.625, p.getNetProfitPerUnit(), 1e-9);
        assertEquals(8.625, p.getNetMarginPercent(), 1e-9);
        assertEquals(33, p.getAffordableQty(3_399));
        // A huge purse is capped at MAX_ORDER_QTY, and a purse of 99.99 falls just short of the
        // 100 buy price.
        assertEquals(BazaarProduct.MAX_ORDER_QTY, p.getAffordableQty(1e12));
        assertEquals(100.0, p.getRealisticItemsPerHr(), 1e-9);
        assertFalse(p.isAffordable(99.99));
    }

    @Test
    void filtersDropThinIlliquidSlowAndUnaffordableFlips() {
        ModConfig cfg = ModConfig.getInstance();
        List<BazaarProduct> all = List.of(
                p("GOOD", 100, 120, 100_000, 100_000),
                p("THIN", 100, 101, 100_000, 100_000),
                p("ILLIQUID", 100, 120, 40_000, 100_000),
                p("DEAR", 5_000, 6_000, 100_000, 100_000));
        // At a purse of 1,000 only GOOD stays: THIN loses money after tax, ILLIQUID's 40,000
        // weekly sells are under the default 50,000 floor, and DEAR costs over 5,000. A purse of 0
        // skips the cost check, and DEAR then ranks first on margin, about 18.5% against GOOD's
        // 18.3%.
        assertEquals(List.of("GOOD"), ids(api.filterAndRank(all, 1_000)));
        assertEquals(List.of("DEAR", "GOOD"), ids(api.filterAndRank(all, 0)));
        cfg.ignorePurseCheck = true;
        assertEquals(List.of("DEAR", "GOOD"), ids(api.filterAndRank(all, 1_000)));
        cfg.minVolume = 0;
        // With the volume floor at zero, SLOW (1,000 a week on each side) is still dropped, so
        // another check turns away slow items.
        assertEquals(List.of("GOOD"), ids(api.filterAndRank(List.of(all.get(0), p("SLOW", 100, 120, 1_000, 1_000)), 1_000)));
    }

    @Test
    void eachSortModeRanksByItsMeasureWithinTheCap() {
        ModConfig cfg = ModConfig.getInstance();
        List<BazaarProduct> all = List.of(
                p("WIDE", 100, 150, 60_000, 60_000),
                p("EARNER", 1_000, 1_100, 300_000, 300_000),
                p("FILLER", 10, 11, 2_000_000, 350_000),
                p("DEEP", 10, 11, 400_000, 400_000));
        cfg.maxDisplayedFlips = 2;
        cfg.sortMode = "MARGIN";
        // Margins are about 47.9% for WIDE, 8.6% for EARNER and 6.6% for FILLER and DEEP, and the
        // cap of 2 keeps the top two.
        assertEquals(List.of("WIDE", "EARNER"), ids(api.filterAndRank(all, 0)));
        cfg.sortMode = "PROFIT";
        assertEquals("EARNER", api.filterAndRank(all, 0).get(0).getProductId());
        cfg.sortMode = "FILL";
        assertEquals("FILLER", api.filterAndRank(all, 0).get(0).getProductId());
        cfg.sortMode = "VOLUME";
        // DEEP beats FILLER even though FILLER's buy volume is larger, because DEEP's 400,000 sell
        // volume is above FILLER's 350,000.
        assertEquals("DEEP", api.filterAndRank(all, 0).get(0).getProductId());
    }

    @Test
    void fetchSkipsProductsWithNoSpreadOrAnEmptySideAndReadsBothSides() throws Exception {
        // The loop below needs the fetched list sorted by net margin, highest first.
        List<BazaarProduct> all = api.fetchAll();
        List<String> ids = ids(all);
        assertFalse(ids.contains("EMERALD"));
        assertFalse(ids.contains("ENCHANTED_OBSIDIAN"));
        assertTrue(ids.contains("COBBLESTONE"));
        BazaarProduct iron = all.get(ids.indexOf("IRON_INGOT"));
        assertEquals(2.5, iron.getOurBuyPrice());
        assertEquals(2.9, iron.getOurSellPrice());
        assertEquals(9_000_000, iron.getBuyMovingWeek());
        for (int i = 1; i < all.size(); i++)
            assertTrue(all.get(i - 1).getNetMarginPercent() >= all.get(i).getNetMarginPercent());
    }
}
