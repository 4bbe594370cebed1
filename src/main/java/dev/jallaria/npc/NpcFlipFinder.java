package dev.jallaria.npc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jallaria.BazaarFlipMod;
import dev.jallaria.api.BazaarProduct;
import dev.jallaria.config.ModConfig;
import dev.jallaria.craft.RecipeRegistry;
import dev.jallaria.util.StringUtil;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds bazaar products (and crafts from bazaar ingredients) that can be sold to NPCs for profit.
 *
 * Algorithm:
 *   For each product with an NPC price:
 *     profit      = npcPrice - ourBuyPrice
 *     qtyHr       = sellMovingWeek * CAPTURE_RATE / (7*24)   ← realistic fill estimate
 *     dailyQty    = qtyHr * 24
 *     profitPerHr = qtyHr * profit
 *   Show products where qtyHr >= MIN_FLIPS_PER_HR and profit > 0.
 *
 * At CAPTURE_RATE=10%, a product with 140k/wk → 83.3 items/hr.
 */
public class NpcFlipFinder {

    /**
     * Weekly sell volume times this, divided by 168 hours: 140,000 × 0.10 / 168 ≈ 83.3 items/hr.
     */
    private static final double CAPTURE_RATE    = 0.10;   // we capture ~10% of the weekly volume
    /**
     * At the 0.10 rate this needs a weekly sell volume of at least 1,680.
     */
    private static final double MIN_FLIPS_PER_HR = 1.0;   // must clear at least 1 item/hr (liquidity filter)

    /**
     * Keys are looked up exactly as stored in the JSON, with no case folding.
     */
    private final Map<String, Long> npcPrices = new HashMap<>();

    // ── Load ──────────────────────────────────────────────────────────────

    public void load() {
        // A missing resource or a non-numeric value lands in the catch, and entries read before
        // the failure stay. Nothing is cleared first, so loading again overwrites by key.
        try (InputStreamReader r = new InputStreamReader(
                getClass().getResourceAsStream("/assets/jallaria/npc_prices.json"),
                StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                npcPrices.put(e.getKey(), e.getValue().getAsLong());
            }
            BazaarFlipMod.LOGGER.info("[NpcFlip] Loaded {} NPC prices", npcPrices.size());
        } catch (Exception e) {
            BazaarFlipMod.LOGGER.warn("[NpcFlip] Could not load NPC prices: {}", e.getMessage());
        }
    }

    // ── Result ────────────────────────────────────────────────────────────

    /**
     * @param displayName      Name shown to the player.
     * @param openBzId         Bazaar product ID for GUI navigation.
     * @param openBzName       Human-readable name of the bazaar item actually to open.
     * @param cost             Cost per unit.
     * @param npcPrice         NPC sell price per unit.
     * @param profit           Profit per unit (npcPrice - cost).
     * @param craftDesc        Non-null = craftable; shows "5× Ingredient".
     * @param dailyQty         Realistic daily item volume (at CAPTURE_RATE).
     * @param profitPerHr      Profit per hour at CAPTURE_RATE.
     */
    public record NpcResult(
            String  displayName,
            String  openBzId,
            String  openBzName,
            double  cost,
            long    npcPrice,
            double  profit,
            String  craftDesc,
            double  dailyQty,
            double  profitPerHr
    ) {
        public double marginPercent() {
            // Zero or negative cost returns 0 instead of dividing. Cost 80 and profit 20 give
            // 25.0.
            return cost <= 0 ? 0 : (profit / cost * 100.0);
        }
        public boolean isCraft() { return craftDesc != null; }
    }

    // ── Ranking ───────────────────────────────────────────────────────────

    public List<NpcResult> rank(List<BazaarProduct> bazaar, int topN) {
        // Upper-cased so ingredient IDs match in any case. The direct loop below looks up
        // npcPrices with the product ID as it is.
        Map<String, BazaarProduct> lookup = new HashMap<>(bazaar.size() * 2);
        for (BazaarProduct p : bazaar) lookup.put(p.getProductId().toUpperCase(), p);
        // Applied to sellMovingWeek for direct items and for every craft ingredient.
        long minVol = ModConfig.getInstance().minVolume;

        List<NpcResult> out = new ArrayList<>();

        // ── Direct: buy bazaar item at our price, sell directly to NPC ──
        for (BazaarProduct p : bazaar) {
            Long npc = npcPrices.get(p.getProductId());
            if (npc == null || npc <= 0)           continue;
            if (p.getSellMovingWeek() < minVol)     continue;

            double cost   = p.getOurBuyPrice();
            if (cost <= 0)                           continue;
            double profit = npc - cost;
            if (profit <= 0)                         continue;

            // 168 is 7 × 24, the hours in a week.
            double itemsPerHr = (p.getSellMovingWeek() * CAPTURE_RATE) / 168.0;
            if (itemsPerHr < MIN_FLIPS_PER_HR)       continue;

            double dailyQty    = itemsPerHr * 24.0;
            double profitPerHr = itemsPerHr * profit;
            out.add(new NpcResult(p.getDisplayName(), p.getProductId(), p.getDisplayName(),
                    cost, npc, profit, null, dailyQty, profitPerHr));
        }

        // ── Craft: buy ingredients from bazaar, craft, sell to NPC ──
        for (RecipeRegistry.Recipe recipe : RecipeRegistry.getInstance().getAll()) {
            Long npc = npcPrices.get(recipe.resultId());
            if (npc == null || npc <= 0) continue;

            double cost           = 0;
            boolean priceable     = true;
            // Starts at infinity so the first ingredient sets it. The running minimum makes the
            // scarcest ingredient the bottleneck.
            double craftsPerHr    = Double.POSITIVE_INFINITY;
            RecipeRegistry.Ingredient primary = null;
            // -1 lets the first ingredient win even at a line cost of 0. Ties keep the earlier
            // ingredient because the test is strict.
            double primaryLine    = -1;

            for (RecipeRegistry.Ingredient ing : recipe.ingredients()) {
                BazaarProduct ip = lookup.get(ing.id().toUpperCase());
                if (ip == null || ip.getOurBuyPrice() <= 0) { priceable = false; break; }
                if (ip.getSellMovingWeek() < minVol)        { priceable = false; break; }
                double priceEach = ip.getOurBuyPrice();
                double line = priceEach * ing.qty();
                cost += line;
                if (line > primaryLine) { primaryLine = line; primary = ing; }
                // Bottleneck: how many crafts/hr does this ingredient allow?
                double ingPerHr = (ip.getSellMovingWeek() * CAPTURE_RATE) / 168.0;
                // max(1, …) keeps a qty of 0 from dividing by zero. For example, 83.3
                // ingredients/hr at qty 5 gives about 16.7 crafts/hr.
                double craftsHr = ingPerHr / Math.max(1, ing.qty());
                craftsPerHr = Math.min(craftsPerHr, craftsHr);
            }
            // An empty ingredient list leaves primary null and is skipped here.
            if (!priceable || cost <= 0 || primary == null) continue;

            // Compares one NPC price with the whole ingredient cost, so each craft counts as one
            // unit of the result.
            double profit = npc - cost;
            if (profit <= 0) continue;
            if (craftsPerHr < MIN_FLIPS_PER_HR) continue;

            String ingName = StringUtil.idToName(primary.id());
            int extra = recipe.ingredients().size() - 1;
            // A primary qty of 5 with two other ingredients gives "5× <name> +2".
            String craftDesc = primary.qty() + "× " + ingName + (extra > 0 ? " +" + extra : "");
            String resultName = StringUtil.idToName(recipe.resultId());
            double dailyQty    = craftsPerHr * 24.0;
            double profitPerHr = craftsPerHr * profit;
            // The open ID and name point at the primary ingredient, not the crafted result.
            out.add(new NpcResult(resultName, primary.id(), ingName, cost, npc, profit,
                    craftDesc, dailyQty, profitPerHr));
        }

        // Deduplicate by displayName: keep the entry with the highest profit
        Map<String, NpcResult> best = new LinkedHashMap<>();
        for (NpcResult r : out) {
            // The key ignores case, so a direct and a craft entry with the same name compete.
            // Per-unit profit decides, not profit per hour, and ties keep the earlier, direct
            // entry.
            String key = r.displayName().toLowerCase(Locale.ROOT);
            NpcResult cur = best.get(key);
            if (cur == null || r.profit() > cur.profit()) best.put(key, r);
        }
        List<NpcResult> deduped = new ArrayList<>(best.values());
        // Ranked by per-unit profit. The sort is stable, so equal profits keep insertion order.
        deduped.sort(Comparator.comparingDouble(NpcResult::profit).reversed());
        // A topN above the size returns everything, and a negative topN throws. The result is a
        // view of the fresh deduped list.
        return deduped.subList(0, Math.min(topN, deduped.size()));
    }

    public int npcPriceCount() { return npcPrices.size(); }
}
