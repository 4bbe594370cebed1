/*
 * Holds ARGB color constants for panel, text, signal and tier palettes, and maps numbers onto
 * them. forMargin and mcColorForMargin use the same thresholds (3.0 and 1.5), so a packed color
 * and a § formatting code stay in step for a given margin. forTier turns a tier index into a tier
 * color, and blend mixes two colors' RGB into an opaque result.
 */
package dev.jallaria.util;

public final class ColorUtil {

    // ── Panel palette ──────────────────────────────────────────────────────
    public static final int BG          = 0xEE0A0A12;
    public static final int BG_HEADER   = 0xFF131320;  // header band
    public static final int BG_SECTION  = 0xFF0F0F1C;  // section label strip
    public static final int BG_ROW_ALT  = 0x18FFFFFF;  // faint white tint on odd rows
    public static final int BG_ROW_HOV  = 0x33FFAA00;  // gold row hover
    public static final int BORDER      = 0xFFFFAA00;  // solid gold border
    public static final int DIVIDER     = 0xFF252535;  // subtle rule

    // ── Text palette ───────────────────────────────────────────────────────
    public static final int TEXT_TITLE  = 0xFFFFAA00;  // gold
    public static final int TEXT_PRIM   = 0xFFEDEDF5;
    public static final int TEXT_DIM    = 0xFFAAAAAA;  // label text
    public static final int TEXT_MUTE   = 0xFF6868A0;  // stale / disabled

    // ── Signal colors ──────────────────────────────────────────────────────
    public static final int OK          = 0xFF55E388;
    public static final int WARN        = 0xFFFFC857;
    public static final int BAD         = 0xFFFF5C7A;
    public static final int INFO        = 0xFF54C8FF;

    // ── Tier palette ───────────────────────────────────────────────────────
    public static final int TIER_COMMON    = 0xFFAAAAAA;
    public static final int TIER_UNCOMMON  = 0xFF5FFF5F;
    public static final int TIER_RARE      = 0xFF5555FF;
    public static final int TIER_EPIC      = 0xFFAA00AA;
    public static final int TIER_LEGENDARY = 0xFFFFAA00;
    public static final int TIER_MYTHIC    = 0xFFFF55FF;
    public static final int TIER_DIVINE    = 0xFF55FFFF;
    public static final int TIER_SPECIAL   = 0xFFFF5555;

    private ColorUtil() {}

    // ── Score-based coloring ────────────────────────────────────────────────

    public static int forMargin(double marginPct) {
        // The thresholds must stay in step with mcColorForMargin: for example, 2.0 gives WARN here
        // and "§e" there. NaN fails both comparisons and falls through to BAD.
        if (marginPct >= 3.0) return OK;
        if (marginPct >= 1.5) return WARN;
        return BAD;
    }

    public static String mcColorForMargin(double marginPct) {
        if (marginPct >= 3.0) return "§a";
        if (marginPct >= 1.5) return "§e";
        return "§c";
    }

    public static int forTier(int tier) {
        return switch (tier) {
            case 0 -> TIER_COMMON;
            case 1 -> TIER_UNCOMMON;
            case 2 -> TIER_RARE;
            case 3 -> TIER_EPIC;
            case 4 -> TIER_LEGENDARY;
            case 5 -> TIER_MYTHIC;
            case 6 -> TIER_DIVINE;
            case 7 -> TIER_SPECIAL;
            // Negative tiers and tiers above 7 fall back to the primary text color instead of
            // throwing.
            default -> TEXT_PRIM;
        };
    }

    /** Blend the RGB of two colors, t in [0,1]; result is fully opaque. */
    public static int blend(int from, int to, float t) {
        // Each channel is pulled out by shift and mask, so the alpha bytes of both inputs are
        // ignored.
        int fr = (from >> 16) & 0xFF, fg = (from >> 8) & 0xFF, fb = from & 0xFF;
        int tr = (to   >> 16) & 0xFF, tg = (to   >> 8) & 0xFF, tb = to   & 0xFF;
        // The cast truncates, so blending black to white at t = 0.5 gives 127.5 per channel,
        // stored as 127 (0x7F).
        int r = (int)(fr + (tr - fr) * t);
        int g = (int)(fg + (tg - fg) * t);
        int b = (int)(fb + (tb - fb) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
