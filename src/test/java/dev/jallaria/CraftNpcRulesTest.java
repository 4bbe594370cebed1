/*
 * Checks CraftFlipEngine and NpcFlipFinder on made-up iron products: what a craft costs and earns,
 * which crafts are dropped, and how NPC entries are ranked. Where a name has both a craft entry
 * and a direct entry, only the more profitable one is kept.
 */
package dev.jallaria;

import static dev.jallaria.Products.p;
import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.api.BazaarProduct;
import dev.jallaria.craft.CraftFlipEngine;
import dev.jallaria.npc.NpcFlipFinder;

import java.util.List;

import org.junit.jupiter.api.Test;

class CraftNpcRulesTest {
    static { Host.start(); }

    private static final BazaarProduct INGOT = p("IRON_INGOT", 2.4, 3.0, 9_000_000, 8_500_000);
    private static final BazaarProduct ENCHANTED = p("ENCHANTED_IRON", 420, 470, 2_400_000, 2_200_000);
    private static final BazaarProduct BLOCK = p("ENCHANTED_IRON_BLOCK", 70_000, 76_000, 300_000, 260_000);

    private static List<String> crafted(BazaarProduct... products) {
        return CraftFlipEngine.compute(List.of(products), 20).stream().map(CraftFlipEngine.CraftResult::resultId).toList();
    }

    @Test
    void craftCostsIngredientsAtOurBuyPriceAndSellsAfterTax() {
        // 160 Enchanted Iron at our buy price of 420.1 cost 67,216. The block sells at 75,999.9
        // less 1.25% tax, which is 75,049.90, for a net of about 7,834.
        CraftFlipEngine.CraftResult r = CraftFlipEngine.compute(List.of(ENCHANTED, BLOCK), 20).get(0);
        assertEquals("ENCHANTED_IRON_BLOCK", r.resultId());
        assertEquals(160 * 420.1, r.totalCost(), 1e-6);
        assertEquals(75_999.9 * 0.9875, r.sellValue(), 1e-6);
        assertEquals(r.sellValue() - r.totalCost(), r.netProfit(), 1e-6);
    }

    @Test
    void craftRejectsMissingIngredientLowVolumeAndLowProfit() {
        assertEquals(List.of("ENCHANTED_IRON_BLOCK"), crafted(ENCHANTED, BLOCK));
        // Without its ingredient's price there is no craft. Each of the following also drops it: a
        // 40,000 weekly sell volume on the ingredient, a 40,000 weekly buy volume on the result,
        // or a block sale of 67,149.9 after tax, which is under the 67,216 cost.
        assertEquals(List.of(), crafted(BLOCK));
        assertEquals(List.of(), crafted(p("ENCHANTED_IRON", 420, 470, 2_400_000, 40_000), BLOCK));
        assertEquals(List.of(), crafted(ENCHANTED, p("ENCHANTED_IRON_BLOCK", 70_000, 76_000, 40_000, 260_000)));
        assertEquals(List.of(), crafted(ENCHANTED, p("ENCHANTED_IRON_BLOCK", 66_000, 68_000, 300_000, 260_000)));
        // Profit per craft (about 54) is under the 1,000 floor.
        assertEquals(List.of(), crafted(INGOT, ENCHANTED));
    }

    @Test
    void npcRanksDirectAndCraftEntriesAndKeepsTheBetterOfAName() {
        NpcFlipFinder finder = new NpcFlipFinder();
        finder.load();
        // Enchanted Iron's craft entry buys 160 ingots at 2.5 each, 400 in all, and sells to the
        // NPC for 480. That profit of 80 beats buying the item directly at 420.1, which leaves
        // 59.9.
        List<NpcFlipFinder.NpcResult> r = finder.rank(List.of(INGOT, ENCHANTED, BLOCK), 12);
        assertEquals(List.of("Enchanted Iron Block", "Enchanted Iron", "Iron Ingot"),
                r.stream().map(NpcFlipFinder.NpcResult::displayName).toList());
        NpcFlipFinder.NpcResult craft = r.get(1);
        assertTrue(craft.isCraft());
        assertEquals("160× Iron Ingot", craft.craftDesc());
        assertEquals("IRON_INGOT", craft.openBzId());
        assertEquals(480 - 400, craft.profit(), 1e-6);
        assertFalse(r.get(2).isCraft());

        // At an order price of 300, buying directly for 300.1 is cheaper than the 400 craft, so
        // the direct entry takes the name.
        NpcFlipFinder.NpcResult direct = finder.rank(List.of(INGOT, p("ENCHANTED_IRON", 300, 470, 2_400_000, 2_200_000)), 12)
                .stream().filter(e -> e.displayName().equals("Enchanted Iron")).findFirst().orElseThrow();
        assertFalse(direct.isCraft());
        assertEquals(480 - 300.1, direct.profit(), 1e-6);
    }

    @Test
    void npcSkipsLowVolumeAndLossMakingItems() {
        NpcFlipFinder finder = new NpcFlipFinder();
        finder.load();
        // A 40,000 weekly sell volume is too low, and at 3.5 an ingot the NPC sale no longer pays.
        assertTrue(finder.rank(List.of(p("IRON_INGOT", 2.4, 3.0, 9_000_000, 40_000)), 12).isEmpty());
        assertTrue(finder.rank(List.of(p("IRON_INGOT", 3.4, 4.0, 9_000_000, 8_500_000)), 12).isEmpty());
    }
}
