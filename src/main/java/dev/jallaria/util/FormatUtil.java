/*
 * Formats coin, percentage, volume and elapsed-time values into short display strings, some with §
 * color codes. The negative branch of coins and profit both call coins on the magnitude, and
 * staleLabel combines agoSec with duration.
 */
package dev.jallaria.util;

public final class FormatUtil {

    private FormatUtil() {}

    // ── Coins ──────────────────────────────────────────────────────────────

    public static String coins(double value) {
        // Negatives recurse on the magnitude, so -1500 gives "-1.5k".
        if (value < 0) return "-" + coins(-value);
        // Each bound sits where the smaller unit would round up to 1000, e.g. 999,950 gives "1.00M".
        if (value >= 999_995_000) return String.format("%.2fB", value / 1_000_000_000.0);
        if (value >= 999_950)     return String.format("%.2fM", value / 1_000_000.0);
        if (value >= 999.5)       return String.format("%.1fk", value / 1_000.0);
        return String.format("%.0f", value);
    }

    public static String profit(double value) {
        // Zero counts as a gain ("§a+0"), and a loss passes its magnitude so the minus sign is not
        // doubled.
        if (value >= 0) return "§a+" + coins(value);
        return "§c-" + coins(-value);
    }

    // ── Percentages ────────────────────────────────────────────────────────

    public static String pct(double pct) {
        return String.format("%.2f%%", pct);
    }

    public static String pctShort(double pct) {
        // Whole values drop their decimals, so 5.0 gives "5%" while 2.5 gives "2.5%".
        if (pct == Math.floor(pct)) return (int) pct + "%";
        return String.format("%.1f%%", pct);
    }

    // ── Volume ─────────────────────────────────────────────────────────────

    public static String vol(long value) {
        // As in coins(), 999,950 gives "1.0M" rather than "1000.0k".
        if (value >= 999_950) return String.format("%.1fM", value / 1_000_000.0);
        // Values from 1,000 up to 999,949 use k, so 12,345 gives "12.3k".
        if (value >= 1_000)   return String.format("%.1fk", value / 1_000.0);
        return Long.toString(value);
    }

    // ── Duration / age ─────────────────────────────────────────────────────

    public static String duration(long seconds) {
        if (seconds < 60)   return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m " + (seconds % 60) + "s";
        // Leftover seconds are dropped, so 3725 gives "1h 2m".
        return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
    }

    public static long agoSec(long timestampMs) {
        // Clamped at zero, so a timestamp in the future reads as 0 seconds ago.
        return Math.max(0, (System.currentTimeMillis() - timestampMs) / 1000);
    }

    public static String staleLabel(long timestampMs) {
        long ago = agoSec(timestampMs);
        // Above 300 seconds the label turns red and gains the word "stale"; exactly 300 still uses
        // the grey §8 form.
        if (ago > 300) return "§c[stale " + FormatUtil.duration(ago) + " ago]";
        return "§8[" + FormatUtil.duration(ago) + " ago]";
    }
}
