package dev.jallaria.api;

/**
 * Natural order is highest net margin first (see compareTo).
 */
public class BazaarProduct implements Comparable<BazaarProduct> {

    private final String productId;
    private final String displayName;

    /** Top buy order price in the order book. */
    private final double topBuyOrder;

    /** Top sell offer price in the order book. */
    private final double topSellOffer;

    /** Current buy/sell volume in the order book. */
    private final long buyVolume;
    private final long sellVolume;

    /** Items traded in the last 7 days. */
    private final long buyMovingWeek;
    private final long sellMovingWeek;

    private final double taxRate;

    public static final long MAX_ORDER_QTY = 71_680L;

    /**
     * Fraction of weekly traded volume assumed capturable in getRealisticItemsPerHr.
     */
    private static final double CAPTURE_RATE = 0.10;

    public BazaarProduct(String productId, String displayName,
            double topBuyOrder, double topSellOffer,
            long buyVolume, long sellVolume,
            long buyMovingWeek, long sellMovingWeek,
            double taxRate) {
        this.productId = productId;
        this.displayName = displayName;
        this.topBuyOrder = topBuyOrder;
        this.topSellOffer = topSellOffer;
        this.buyVolume = buyVolume;
        this.sellVolume = sellVolume;
        this.buyMovingWeek = buyMovingWeek;
        this.sellMovingWeek = sellMovingWeek;
        this.taxRate = taxRate;
    }

    /**
     * Price to place a BUY order = topBuyOrder + 0.1, rounded to 1 decimal.
     */
    public double getOurBuyPrice() {
        // Outbids the top order by 0.1. For example, 12.3 becomes 12.4, and rounding removes float
        // noise such as 12.400000000000002.
        return Math.round((topBuyOrder + 0.1) * 10) / 10.0;
    }

    /**
     * Price to place a SELL offer = topSellOffer - 0.1, rounded to 1 decimal.
     */
    public double getOurSellPrice() {
        return Math.round((topSellOffer - 0.1) * 10) / 10.0;
    }

    /** Net coins earned per unit after taxes. Tax applies to the seller (us). */
    public double getNetProfitPerUnit() {
        // taxRate is a fraction taken from our sell proceeds only. Buy 100.0, sell 110.0, tax
        // 0.0125: 110 * 0.9875 - 100 = 8.625.
        return getOurSellPrice() * (1.0 - taxRate) - getOurBuyPrice();
    }

    /** Net profit margin % on buy cost, after Bazaar tax. */
    public double getNetMarginPercent() {
        // Guards the division below. With the numbers above, the margin is 8.625 / 100 * 100 =
        // 8.625%.
        if (getOurBuyPrice() <= 0)
            return 0;
        return (getNetProfitPerUnit() / getOurBuyPrice()) * 100.0;
    }

    /**
     * Affordable quantity given a purse, capped at {@link #MAX_ORDER_QTY}.
     */
    public long getAffordableQty(double purse) {
        if (getOurBuyPrice() <= 0)
            return 0;
        // Floored to whole units: a purse of 1000 at 30.0 each gives 33, then capped at
        // MAX_ORDER_QTY.
        long affordable = (long) Math.floor(purse / getOurBuyPrice());
        return Math.min(affordable, MAX_ORDER_QTY);
    }

    /** Total coins profit left after buying and selling affordable qty. */
    public double getTotalProfit(double purse) {
        long qty = getAffordableQty(purse);
        // Can be negative when the net profit per unit is negative after tax.
        return qty * getNetProfitPerUnit();
    }

    /** True if you can afford at least 1 unit. */
    public boolean isAffordable(double purse) {
        return purse >= getOurBuyPrice();
    }

    /** Raw bid-ask spread as a percent of the sell offer, without tax. */
    public double getRawSpreadPercent() {
        if (topSellOffer <= 0)
            return 0;
        // Uses the raw book prices rather than our adjusted ones, and divides by the sell offer.
        // For 100 / 110 that is 9.09%.
        return ((topSellOffer - topBuyOrder) / topSellOffer) * 100.0;
    }

    // ── Weekly capacity model ──────────────────────────────────────────────────
    //
    // Models a capture of 10% of the weekly traded volume:
    //
    //   buyFillPerHr  = sellMovingWeek * 0.10 / 168
    //   sellFillPerHr = buyMovingWeek  * 0.10 / 168
    //
    // The bottleneck (lower side) sets the realistic items/hr.

    /**
     * Realistic items/hr at a 10% capture of weekly volume.
     * Uses min(buyFill, sellFill) — you're limited by whichever side fills slower.
     * Weekly volume ÷ 168 = hourly baseline; ×0.10 = your capture share.
     */
    public double getRealisticItemsPerHr() {
        // The sides are crossed on purpose: our buy order fills from other players' sells. 168,000
        // a week gives 168000 * 0.10 / 168 = 100 items/hr.
        double buyFillHr  = (sellMovingWeek * CAPTURE_RATE) / 168.0; // coins-in path
        double sellFillHr = (buyMovingWeek  * CAPTURE_RATE) / 168.0; // items-out path
        return Math.min(buyFillHr, sellFillHr);
    }

    /**
     * Realistic profit/hr using the weekly capacity model above.
     */
    public double getRealisticProfitPerHr() {
        // Negative when the net margin is negative.
        return getRealisticItemsPerHr() * getNetProfitPerUnit();
    }

    /**
     * Minimum weekly moving volume between both sides — the liquidity indicator.
     */
    public long getMinVolume() {
        return Math.min(buyMovingWeek, sellMovingWeek);
    }

    /** Current buy volume in the order book. */
    public long getBuyBookDepth() {
        return buyVolume;
    }

    /** Current sell volume in the order book. */
    public long getSellBookDepth() {
        return sellVolume;
    }

    @Override
    public int compareTo(BazaarProduct other) {
        // Arguments are swapped so ascending sort gives descending margin.
        return Double.compare(other.getNetMarginPercent(), this.getNetMarginPercent());
    }

    /** Replaces underscores with spaces and title-cases each word. */
    public static String formatId(String id) {
        if (id == null)
            return "Unknown";
        // "ENCHANTED_IRON" becomes "Enchanted Iron". Doubled underscores produce empty words,
        // which the isEmpty check drops.
        String[] words = id.replace("_", " ").toLowerCase().split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1))
                        .append(" ");
            }
        }
        return sb.toString().trim();
    }

    public String getProductId() { return productId; }
    public String getDisplayName() { return displayName; }
    public double getTopBuyOrder() { return topBuyOrder; }
    public double getTopSellOffer() { return topSellOffer; }
    /** Weekly moving trade volume for buy side (items bought by players over 7 days). */
    public long getBuyMovingWeek() { return buyMovingWeek; }
    /** Weekly moving trade volume for sell side (items sold by players over 7 days). */
    public long getSellMovingWeek() { return sellMovingWeek; }
    public double getTaxRate() { return taxRate; }
}
