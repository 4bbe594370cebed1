package dev.jallaria.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jallaria.BazaarFlipMod;
import dev.jallaria.config.ModConfig;
import dev.jallaria.util.StringUtil;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Fetches, parses, and filters Hypixel Bazaar data from the public API.
 */
public final class BazaarApi {

    // ── Constants ─────────────────────────────────────────────────────────────

    /**
     * The system property jallaria.bazaarEndpoint points the fetch at another server.
     */
    public static final String ENDPOINT = System.getProperty("jallaria.bazaarEndpoint",
            "https://api.hypixel.net/v2/skyblock/bazaar");
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10_000;

    // ── Public API ────────────────────────────────────────────────────────────

    // Filter diagnostics — updated every filterAndRank() call so the GUI can show exactly
    // which step is eating all the flips. Null before first call.
    public record FilterStats(
            int total,
            int passedMargin,
            int passedVolume,
            int passedAffordable,
            int shown
    ) {}

    /**
     * Volatile because it is written by whichever thread runs filterAndRank and read by the GUI.
     */
    private volatile FilterStats lastStats = null;
    public FilterStats getLastStats() { return lastStats; }

    /**
     * Fetch all bazaar products from Hypixel, returned sorted by margin% desc.
     *
     * @throws Exception on any network or parse error (callers should handle)
     */
    public List<BazaarProduct> fetchAll() throws Exception {
        String json = fetchRaw();
        List<BazaarProduct> products = parse(json);
        products.sort(Comparator.comparingDouble(BazaarProduct::getNetMarginPercent).reversed());
        // Immutable wrapper — callers can iterate safely but can never mutate the shared list.
        return Collections.unmodifiableList(products);
    }

    /**
     * Filter and rank a full product list using the current config.
     *
     * <p>Returned list is also immutable so it can be stored in a {@link ApiCache}
     * and shared across threads without defensive copying.
     *
     * @param all        full list from {@link #fetchAll()}
     * @param purse      current player purse in coins
     * @return           immutable, filtered, sorted list
     */
    public List<BazaarProduct> filterAndRank(List<BazaarProduct> all, double purse) {
        ModConfig cfg = ModConfig.getInstance();
        double minMgn  = cfg.minMarginPercent;
        long   minVol  = cfg.minVolume;
        int    maxShow = cfg.maxDisplayedFlips;
        // Skip purse check in two cases:
        // 1. purse <= 0  → purse not known
        // 2. ignorePurseCheck config option enabled
        boolean skipP  = purse <= 0 || cfg.ignorePurseCheck;

        // Count how many pass each stage so we can show useful stats.
        int pm = 0, pv = 0, pa = 0;
        List<BazaarProduct> out = new ArrayList<>();
        for (BazaarProduct p : all) {
            if (p.getOurBuyPrice() < 0.1) continue; // skip products with a near-zero buy price
            if (p.getNetMarginPercent() < minMgn)          continue;
            // The counters are cumulative: each one counts only products that passed every earlier
            // stage, so pm >= pv >= pa.
            pm++;
            if (p.getMinVolume() < minVol)                 continue;
            // Items/hr is min(weekly volume) * 0.10 / 168, so this drops products whose slower
            // side moves under 1,680 a week.
            if (p.getRealisticItemsPerHr() < 1.0)          continue;
            pv++;
            // When skipP is set, every product reaching this point is counted as affordable.
            if (!skipP && !p.isAffordable(purse))          continue;
            pa++;
            out.add(p);
        }

        out.sort(sortComparator(cfg.sortMode));
        // subList is a view over out, which is why it is copied below. maxDisplayedFlips must not
        // be negative, or subList throws.
        List<BazaarProduct> result = out.subList(0, Math.min(maxShow, out.size()));
        // Capture funnel stats so the GUI can tell the user which filter is blocking results.
        lastStats = new FilterStats(all.size(), pm, pv, pa, result.size());
        // Return an immutable wrapper so the cache can store it safely without copying.
        return Collections.unmodifiableList(new ArrayList<>(result));
    }

    /**
     * Finds a product by exact ID, then exact display name, then case-insensitive
     * display-name substring.
     *
     * @param query name or ID to search for (stripped of colour codes)
     * @param pool  list to search in (typically the current bazaar product list)
     * @return best matching product, or {@code null}
     */
    public static BazaarProduct findByName(String query, List<BazaarProduct> pool) {
        if (query == null || query.isBlank() || pool == null) return null;

        String normQ = StringUtil.normaliseId(query);
        // The ID match comes first, so a query equal to a product ID wins over any display-name
        // match.
        for (BazaarProduct p : pool) if (p.getProductId().equalsIgnoreCase(normQ)) return p;

        String q = StringUtil.stripColor(query).trim().toLowerCase();
        for (BazaarProduct p : pool) if (p.getDisplayName().toLowerCase().equals(q)) return p;
        // A substring query returns the first hit in pool order. With the margin-sorted list from
        // fetchAll, that is the highest-margin match.
        for (BazaarProduct p : pool) if (p.getDisplayName().toLowerCase().contains(q)) return p;
        return null;
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static Comparator<BazaarProduct> sortComparator(String mode) {
        // A null or unrecognised mode falls back to margin order.
        return switch (mode == null ? "MARGIN" : mode.toUpperCase()) {
            case "PROFIT" -> Comparator.comparingDouble(BazaarProduct::getRealisticProfitPerHr).reversed();
            // FILL ranks by weekly buy-side turnover, not order-book depth.
            case "FILL"   -> Comparator.comparingLong(BazaarProduct::getBuyMovingWeek).reversed();
            case "VOLUME" -> Comparator.comparingLong(BazaarProduct::getMinVolume).reversed();
            default       -> Comparator.comparingDouble(BazaarProduct::getNetMarginPercent).reversed();
        };
    }

    private static String fetchRaw() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) URI.create(ENDPOINT).toURL().openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("User-Agent", "JallaRia-Mod/2.0");
        // getResponseCode sends the request. Any non-200 status throws before the body is read.
        int code = conn.getResponseCode();
        if (code != 200) throw new RuntimeException("HTTP " + code + " from Bazaar API");
        try (InputStreamReader r = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buf = new char[8192];
            StringBuilder sb = new StringBuilder();
            int n;
            while ((n = r.read(buf)) != -1) sb.append(buf, 0, n);
            return sb.toString();
        }
    }

    private static List<BazaarProduct> parse(String json) {
        List<BazaarProduct> out = new ArrayList<>();
        // Capture tax rate once before the loop — same for all products this fetch.
        double taxRate = ModConfig.getInstance().taxRate;
        // Parse errors are logged and rethrown, so fetchAll fails and the cache keeps its last good
        // list.
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject products = root.getAsJsonObject("products");
            // A response without "products" yields an empty list.
            if (products == null) return out;

            for (Map.Entry<String, JsonElement> e : products.entrySet()) {
                String id = e.getKey();
                JsonObject prod = e.getValue().getAsJsonObject();

                // buy_summary holds the sell offers, sell_summary holds the buy orders
                JsonArray sellOffers = prod.getAsJsonArray("buy_summary");
                JsonArray buyOrders  = prod.getAsJsonArray("sell_summary");
                if (sellOffers == null || sellOffers.isEmpty()
                        || buyOrders == null || buyOrders.isEmpty()) continue;

                // Element 0 of each summary is taken as the best price on that side.
                double topBuy  = buyOrders.get(0).getAsJsonObject().get("pricePerUnit").getAsDouble();
                double topSell = sellOffers.get(0).getAsJsonObject().get("pricePerUnit").getAsDouble();
                // Equal or crossed prices are skipped, so every kept product has topSellOffer >
                // topBuyOrder.
                if (topSell <= topBuy) continue; // no spread, no margin

                JsonObject qs = prod.getAsJsonObject("quick_status");
                // Missing quick_status fields default to 0. Such products then fail the volume and
                // items/hr filters.
                long buyVol    = qs != null && qs.has("buyVolume")     ? qs.get("buyVolume").getAsLong()    : 0L;
                long sellVol   = qs != null && qs.has("sellVolume")    ? qs.get("sellVolume").getAsLong()   : 0L;
                long buyMw     = qs != null && qs.has("buyMovingWeek") ? qs.get("buyMovingWeek").getAsLong(): 0L;
                long sellMw    = qs != null && qs.has("sellMovingWeek")? qs.get("sellMovingWeek").getAsLong():0L;

                out.add(new BazaarProduct(id, BazaarProduct.formatId(id),
                        topBuy, topSell, buyVol, sellVol, buyMw, sellMw, taxRate));
            }
        } catch (Exception ex) {
            BazaarFlipMod.LOGGER.error("[BazaarApi] parse error: {}", ex.getMessage());
            throw new IllegalStateException("Bazaar API parse error: " + ex.getMessage(), ex);
        }
        return out;
    }
}
