package dev.jallaria.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Central 2D rendering toolkit for all BazaarFlip panels and overlays.
 *
 * Palette: dark near-black panel + gold (#FFAA00) accent.
 */
public final class Render2D {

    private Render2D() {}

    // ── Background colours ────────────────────────────────────────────────
    public static final int BG_PANEL_TOP  = 0xF2060612;  // near-black (more opaque)
    public static final int BG_PANEL_BOT  = 0xEE0D0D22;  // slightly lighter, more transparent at bottom
    public static final int BG_HEADER_TOP = 0xFF0E0E26;  // deep navy
    public static final int BG_HEADER_BOT = 0xFF090918;  // darker navy at bottom
    public static final int BG_ROW_ALT    = 0x0BFFFFFF;  // very subtle alternating row
    public static final int BG_ROW_NEW    = 0x1200CC55;  // new entry (green tint)

    // ── Gold / Accent ─────────────────────────────────────────────────────
    public static final int GOLD          = 0xFFFFAA00;  // main gold
    public static final int GOLD_HALF     = 0x88FFAA00;  // semi-transparent gold
    public static final int GOLD_QUARTER  = 0x44FFAA00;  // faint gold (shadows)
    public static final int GOLD_GLOW     = 0x20FFAA00;  // very faint gold glow
    public static final int BORDER_SIDE   = 0xFF1E1E3A;  // dark side borders
    public static final int SEP_GOLD      = 0x33FFAA00;  // gold separator line
    public static final int SEP_DIM       = 0x18FFFFFF;  // faint white separator

    // ── Text colours ──────────────────────────────────────────────────────
    public static final int TXT_TITLE     = 0xFFFFCC44;  // bright warm gold
    public static final int TXT_BRIGHT    = 0xFFEEEEFF;  // near-white
    public static final int TXT_DIM       = 0xFFAAA8C0;  // mid-grey
    public static final int TXT_MUTED     = 0xFF55557A;  // muted blue-grey
    public static final int GREEN         = 0xFF22DD66;
    public static final int GREEN_DIM     = 0xFF041E0C;
    public static final int GREEN_EDGE    = 0xFF1ABB55;
    public static final int RED           = 0xFFFF4466;
    public static final int RED_DIM       = 0xFF1E0408;
    public static final int RED_EDGE      = 0xFFCC2244;
    public static final int CYAN          = 0xFF44EEFF;
    public static final int YELLOW        = 0xFFFFDD33;

    // ── Profit deep colours ───────────────────────────────────────────────
    public static final int DEEP_GREEN    = 0xFF00EE66;  // 40%+ profit
    public static final int TIER_COMMON    = 0xFFAAAAAA;
    public static final int TIER_UNCOMMON  = 0xFF55FF55;
    public static final int TIER_RARE      = 0xFF5555FF;
    public static final int TIER_EPIC      = 0xFFAA00AA;
    public static final int TIER_LEGENDARY = GOLD;
    public static final int TIER_MYTHIC    = 0xFFFF55FF;
    public static final int TIER_DIVINE    = 0xFF55FFFF;

    // ── Primitive helpers ─────────────────────────────────────────────────

    public static void panel(class_332 c, int x, int y, int w, int h) {
        panel(c, x, y, w, h, GOLD);
    }

    /** Draw a panel with a custom accent color (e.g. tier color, red, green). */
    public static void panel(class_332 c, int x, int y, int w, int h, int accentRgb) {
        // The accent's own alpha is dropped, and each edge below ORs in its own. For example, GOLD
        // 0xFFFFAA00 becomes rgb 0xFFAA00, giving a top of 0xFFFFAA00, a left of 0x88FFAA00 and a
        // right of 0x33FFAA00.
        int rgb = accentRgb & 0x00FFFFFF;

        // Soft outer glow — very faint, same hue as the accent
        c.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0x20000000 | rgb);

        // Body gradient
        c.method_25296(x, y, x + w, y + h, BG_PANEL_TOP, BG_PANEL_BOT);

        // Top accent border (full opacity for crispness)
        c.method_25294(x,         y,         x + w, y + 1, 0xFF000000 | rgb);
        // Left edge — slightly dimmer
        c.method_25294(x,         y,         x + 1, y + h, 0x88000000 | rgb);
        // Right edge — very dim
        c.method_25294(x + w - 1, y,         x + w, y + h, 0x33000000 | rgb);
        // Faint bottom edge
        c.method_25294(x,         y + h - 1, x + w, y + h, 0x44000000 | rgb);
    }

    public static void headerBar(class_332 c, int x, int y, int w, int h) {
        // Same vertical blend as the panel body, using the header pair.
        c.method_25296(x, y, x + w, y + h, BG_HEADER_TOP, BG_HEADER_BOT);
    }

    public static void accentLeft(class_332 c, int x, int y, int h, int color) {
        // 3 px wide at x. accentLeft2 is the 2-px variant.
        c.method_25294(x, y, x + 3, y + h, color);
    }

    public static void accentLeft2(class_332 c, int x, int y, int h, int color) {
        c.method_25294(x, y, x + 2, y + h, color);
    }

    public static void sep(class_332 c, int x, int y, int w) {
        c.method_25294(x, y, x + w, y + 1, SEP_GOLD);
    }

    public static void sepDim(class_332 c, int x, int y, int w) {
        c.method_25294(x, y, x + w, y + 1, SEP_DIM);
    }

    public static void fill(class_332 c, int x, int y, int w, int h, int color) {
        c.method_25294(x, y, x + w, y + h, color);
    }

    public static void gradV(class_332 c, int x, int y, int w, int h, int top, int bot) {
        c.method_25296(x, y, x + w, y + h, top, bot);
    }

    // ── Buttons ───────────────────────────────────────────────────────────

    public static void button(class_332 c, int x, int y, int w, int h,
                              int fillTop, int fillBot, int borderColor) {
        // The fill goes first; the top border, bottom shade and left edge then overlay it.
        c.method_25296(x, y, x + w, y + h, fillTop, fillBot);
        c.method_25294(x,         y,         x + w, y + 1, borderColor);
        // A translucent black bottom line, the same whatever the border colour.
        c.method_25294(x,         y + h - 1, x + w, y + h, 0x44000000);
        // This is a bitwise AND on the alpha byte, not a scale. Alpha 0xFF gives 0x66, so
        // 0xFF1ABB55 becomes 0x661ABB55. Alpha 0x88 gives 0x88 & 0x66 = 0x00.
        c.method_25294(x,         y,         x + 1, y + h, borderColor & 0x66FFFFFF);
    }

    public static void btnOpen(class_332 c, int x, int y, int w, int h) {
        // Dark green with a green edge
        button(c, x, y, w, h, 0xFF041A0C, 0xFF020E06, 0xFF1ABB55);
    }

    public static void btnSkip(class_332 c, int x, int y, int w, int h) {
        // Muted dark red — same family as btnOpen but shifted to red
        button(c, x, y, w, h, 0xFF1A0408, 0xFF0E0204, 0xFFCC2244);
    }

    public static void btnNeutral(class_332 c, int x, int y, int w, int h) {
        button(c, x, y, w, h, 0xFF141426, 0xFF0C0C1A, 0xFF3A3A6A);
    }

    // ── Text helpers ──────────────────────────────────────────────────────

    public static void text(class_332 c, String raw, int x, int y) {
        text(c, raw, x, y, TXT_BRIGHT);
    }

    public static void text(class_332 c, String raw, int x, int y, int color) {
        class_327 f = class_310.method_1551().field_1772;
        c.method_27535(f, class_2561.method_43470(raw), x, y, color);
    }

    /** Draw text right-aligned so its right edge ends at rightX. */
    public static void textR(class_332 c, String raw, int rightX, int y) {
        textR(c, raw, rightX, y, TXT_DIM);
    }

    public static void textR(class_332 c, String raw, int rightX, int y, int color) {
        class_327 f = class_310.method_1551().field_1772;
        // Width is measured on the same text that is drawn, so its right edge lands on rightX.
        int w = f.method_27525(class_2561.method_43470(raw));
        c.method_27535(f, class_2561.method_43470(raw), rightX - w, y, color);
    }

    /** Draw text centered around centerX. */
    public static void textC(class_332 c, String raw, int centerX, int y, int color) {
        class_327 f = class_310.method_1551().field_1772;
        int w = f.method_27525(class_2561.method_43470(raw));
        // w / 2 is integer division: a 15-px string starts 7 px left of centerX, so odd widths sit
        // half a pixel right.
        c.method_27535(f, class_2561.method_43470(raw), centerX - w / 2, y, color);
    }

    public static int tw(String raw) {
        return class_310.method_1551().field_1772.method_27525(class_2561.method_43470(raw));
    }

    // ── Colour helpers ────────────────────────────────────────────────────

    public static int tierColor(int tier) {
        // Tiers 0 to 6 map from TIER_COMMON to TIER_DIVINE. Any other value, negatives included,
        // gets TXT_BRIGHT. Keep the order in step with tierCode.
        return switch (tier) {
            case 0 -> TIER_COMMON;
            case 1 -> TIER_UNCOMMON;
            case 2 -> TIER_RARE;
            case 3 -> TIER_EPIC;
            case 4 -> TIER_LEGENDARY;
            case 5 -> TIER_MYTHIC;
            case 6 -> TIER_DIVINE;
            default -> TXT_BRIGHT;
        };
    }

    /** MC format code for a tier. */
    public static String tierCode(int tier) {
        // Same tier order as tierColor. Unknown tiers get "§f".
        return switch (tier) {
            case 0 -> "§7"; case 1 -> "§a"; case 2 -> "§9";
            case 3 -> "§5"; case 4 -> "§6"; case 5 -> "§d";
            case 6 -> "§b"; default -> "§f";
        };
    }

    /** MC format code for a profit percentage. */
    public static String profitCode(double pct) {
        // pct is a percentage, so 40 means 40%. Thresholds are inclusive and checked from the top
        // down, and NaN fails every test and falls to "§7". Keep in step with profitColor.
        if (pct >= 40) return "§2";
        if (pct >= 20) return "§a";
        if (pct >= 10) return "§e";
        return "§7";
    }

    public static int profitColor(double pct) {
        // Same thresholds as profitCode: 19.99 gives YELLOW and 20 gives GREEN.
        if (pct >= 40) return DEEP_GREEN;
        if (pct >= 20) return GREEN;
        if (pct >= 10) return YELLOW;
        return TXT_DIM;
    }
}
