package dev.jallaria.craft;

import dev.jallaria.api.BazaarProduct;
import dev.jallaria.config.ModConfig;
import dev.jallaria.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes which bazaar items are profitable to craft.
 *
 * Model:
 *   totalIngredientCost = Σ (qty × ourBuyPrice)           ← cost to buy ingredients
 *   sellValue           = ourSellPrice × (1 - taxRate)    ← result sold via sell offer
 *   netProfit           = sellValue - totalIngredientCost
 *   craftsPerHr         = min(min over ingredients of (weeklySell × CAPTURE_RATE / 168 / qty),
 *                             resultWeeklyBuy × CAPTURE_RATE / 168)
 *   profitPerHr         = netProfit × craftsPerHr
 */
public final class CraftFlipEngine {

    /**
     * Applied to net profit per craft, not per hour.
     */
    private static final double MIN_PROFIT           = 1_000.0;   // minimum 1k coins/craft profit

    /**
     * Fraction of weekly trading volume we assume we can realistically capture.
     */
    private static final double CAPTURE_RATE  = 0.10;

    /**
     * Recipes that can be supported less than once an hour are dropped.
     */
    private static final double MIN_CRAFTS_PER_HR = 1.0;  // must be craftable at least once an hour

    // ── Result model ──────────────────────────────────────────────────────────

    public record IngredientLine(
        String id,
        String displayName,
        int    qty,             // amount needed per 1 craft
        double priceEach,       // our buy price per unit
        double totalCost        // priceEach × qty
    ) {}

    public record CraftResult(
        String   resultId,
        String   displayName,
        List<IngredientLine> ingredients,

        double totalCost,       // Σ ingredient costs (cost to craft 1 unit)
        double sellValue,       // ourSellPrice × (1 - taxRate)
        double netProfit,       // sellValue - totalCost
        double profitPct,       // netProfit / totalCost × 100

        double craftTimeMin,    // minutes per craft at the capped crafts/hr rate
        double profitPerHr,     // netProfit × craftsPerHr

        List<String> missingIngredients  // IDs of ingredients not in bazaar products
    ) {}

    // ── Entry point ───────────────────────────────────────────────────────────

    /**
     * Computes profitable craft recipes and returns the top {@code topN} by net profit per craft.
     *
     * @param bazaarProducts  current snapshot of all bazaar products
     * @param topN            maximum results to return
     */
    public static List<CraftResult> compute(List<BazaarProduct> bazaarProducts, int topN) {
        // IDs are upper-cased on both sides, so recipe IDs match regardless of case; products
        // whose IDs differ only in case keep the last one.
        Map<String, BazaarProduct> lookup = new HashMap<>();
        for (BazaarProduct p : bazaarProducts)
            lookup.put(p.getProductId().toUpperCase(), p);

        List<CraftResult> results = new ArrayList<>();

        for (RecipeRegistry.Recipe recipe : RecipeRegistry.getInstance().getAll()) {
            CraftResult cr = evaluate(recipe, lookup);
            // A null result means evaluate() filtered the recipe out.
            if (cr != null && cr.netProfit() >= MIN_PROFIT)
                results.add(cr);
        }

        // Ranked by profit per craft; profitPerHr is reported but does not affect order.
        results.sort(Comparator.comparingDouble(CraftResult::netProfit).reversed());
        // topN must not be negative; 0 gives an empty list.
        return Collections.unmodifiableList(results.subList(0, Math.min(topN, results.size())));
    }

    // ── Evaluation ───────────────────────────────────────────────────────────

    private static CraftResult evaluate(RecipeRegistry.Recipe recipe,
                                         Map<String, BazaarProduct> lookup) {
        long minVol  = ModConfig.getInstance().minVolume;

        // ── Sell side (result of craft) ───────────────────────────────────────
        String resultId = recipe.resultId();
        // The result is judged on its weekly buy flow, while ingredients are judged on their
        // weekly sell flow.
        BazaarProduct sellProduct = lookup.get(resultId.toUpperCase());
        if (sellProduct == null) return null;  // result not on bazaar

        // Volume on the sell side
        if (sellProduct.getBuyMovingWeek() < minVol) return null;

        // ── Buy side (ingredients) ────────────────────────────────────────────
        List<IngredientLine> ingLines = new ArrayList<>();
        List<String>         missing  = new ArrayList<>();
        double totalCost         = 0;
        // Starts at infinity, so the first priced ingredient sets the limit.
        double craftsPerHrLimit  = Double.POSITIVE_INFINITY;

        for (RecipeRegistry.Ingredient ing : recipe.ingredients()) {
            BazaarProduct ingP = lookup.get(ing.id().toUpperCase());

            // Keeps looping so every absent ingredient is recorded before the recipe is rejected.
            if (ingP == null) {
                missing.add(ing.id());
                ingLines.add(new IngredientLine(ing.id(), StringUtil.idToName(ing.id()),
                    ing.qty(), 0, 0));
                continue;
            }

            // Volume check on ingredient
            if (ingP.getSellMovingWeek() < minVol) return null;

            double priceEach = ingP.getOurBuyPrice();
            double lineCost  = priceEach * ing.qty();
            totalCost        += lineCost;

            // Ingredient-supply ceiling: how many crafts per hour the captured
            // share of this ingredient's weekly flow can support
            double weeklyFlow   = ingP.getSellMovingWeek();
            // 168 hours per week. Example: 1,680,000 weekly × 0.10 / 168 = 1,000 units/hr; at qty
            // 4 that gives 250 crafts/hr.
            double ingPerHr     = weeklyFlow * CAPTURE_RATE / 168.0;
            // The max(1, …) keeps a quantity of 0 or less from dividing by zero or flipping the
            // sign.
            double craftsHr     = ingPerHr / Math.max(1, ing.qty());
            craftsPerHrLimit    = Math.min(craftsPerHrLimit, craftsHr);

            ingLines.add(new IngredientLine(ing.id(), ingP.getDisplayName(),
                ing.qty(), priceEach, lineCost));
        }

        // Require all ingredients to be on the bazaar
        if (!missing.isEmpty()) return null;
        // Rejects recipes with no ingredients or all-zero prices, which also keeps the profitPct
        // division below safe.
        if (totalCost <= 0)     return null;

        // ── Profitability ─────────────────────────────────────────────────────
        // Crafts/hr is bottlenecked by both ingredient supply AND our sell-exit capacity
        double sellWeekly   = sellProduct.getBuyMovingWeek();
        // Each craft is counted as one result unit. Example: 33,600 weekly × 0.10 / 168 = 20 per
        // hour.
        double outPerHr     = sellWeekly * CAPTURE_RATE / 168.0;  // 1 unit per craft
        double craftsPerHr  = Math.min(craftsPerHrLimit, outPerHr);

        if (craftsPerHr < MIN_CRAFTS_PER_HR) return null;

        // Uses the product's own tax rate, not ModConfig.taxRate.
        double sellValue = sellProduct.getOurSellPrice() * (1.0 - sellProduct.getTaxRate());
        double netProfit = sellValue - totalCost;
        double profitPct = totalCost > 0 ? (netProfit / totalCost) * 100.0 : 0;
        // Example: 250 crafts/hr gives 60 / 250 = 0.24 minutes per craft.
        double craftMin  = 60.0 / craftsPerHr;
        // Example: 250 crafts/hr × 2,000 profit = 500,000 coins/hr.
        double profitPerHr = craftsPerHr * netProfit;

        return new CraftResult(
            resultId,
            sellProduct.getDisplayName(),
            Collections.unmodifiableList(ingLines),
            totalCost, sellValue, netProfit, profitPct,
            craftMin, profitPerHr,
            Collections.unmodifiableList(missing)
        );
    }
}
