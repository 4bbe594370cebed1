/*
 * Static drawing helpers that turn a position and size into corner coordinates for the context's
 * fill call, and draw strings with the client font. Text width is measured after stripping
 * section-sign codes, so colour codes never count toward alignment. The profit and stale helpers
 * build coloured strings from ColorUtil and FormatUtil, then pass them to text. No instance is
 * created and no state is kept.
 */
package dev.jallaria.gui;

import dev.jallaria.util.ColorUtil;
import dev.jallaria.util.FormatUtil;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Static panel renderer — thin wrapper around DrawContext.
 */
public final class PanelRenderer {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private PanelRenderer() {}

    // ---- text ----
    public static void text(class_332 ctx, String raw, int x, int y, int color) {
        // The font is fetched from the client on each call rather than cached.
        class_327 font = class_310.method_1551().field_1772;
        ctx.method_27535(font, class_2561.method_43470(raw), x, y, color);
    }
    public static void text(class_332 ctx, String raw, int x, int y) {
        text(ctx, raw, x, y, ColorUtil.TEXT_PRIM);
    }

    public static void textRight(class_332 ctx, String raw, int x, int y, int color) {
        class_327 font = class_310.method_1551().field_1772;
        // Width is measured with each section sign and the character after it removed, so "§7Hi"
        // measures as "Hi". With a 20-pixel result and x=100, drawing starts at 80 and the right
        // edge lands on x.
        int w = font.method_1727(raw.replaceAll("§.", ""));
        ctx.method_27535(font, class_2561.method_43470(raw), x - w, y, color);
    }

    // ---- filled rect ----
    public static void rect(class_332 ctx, int x, int y, int w, int h, int argb) {
        // Width and height become the far corner (x+w, y+h), so a zero width or height fills
        // nothing.
        ctx.method_25294(x, y, x + w, y + h, argb);
    }

    // ---- horizontal divider ----
    public static void hLine(class_332 ctx, int x, int y, int w) {
        // Using y+1 as the bottom edge makes the divider exactly one pixel tall.
        ctx.method_25294(x, y, x + w, y + 1, ColorUtil.DIVIDER);
    }

    // ---- panel (gold border) ----
    public static void panel(class_332 ctx, int x, int y, int w, int h) {
        // The background is filled first, because filling it after the border would paint over it.
        ctx.method_25294(x, y, x + w, y + h, ColorUtil.BG);
        // With t=1, each edge is one pixel thick and lies inside the panel's own rectangle.
        int c = ColorUtil.BORDER; int t = 1;
        ctx.method_25294(x,     y,     x+w, y+t,   c);  // top
        ctx.method_25294(x,     y+h-t, x+w, y+h,   c);  // bottom
        ctx.method_25294(x,     y,     x+t, y+h,   c);  // left
        ctx.method_25294(x+w-t, y,     x+w, y+h,   c);  // right
    }

    /** Header bar (slightly lighter than panel). */
    public static void headerBar(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, ColorUtil.BG_HEADER);
    }

    /** Section label background. */
    public static void sectionBar(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, ColorUtil.BG_SECTION);
    }

    /** Alternating row background (subtle). */
    public static void rowAlt(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, ColorUtil.BG_ROW_ALT);
    }

    /** Row hover highlight. */
    public static void rowHover(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, ColorUtil.BG_ROW_HOV);
    }

    // ---- Returns pixel width of a string (strips color codes) ----
    public static int textWidth(String raw) {
        // This strips codes the same way textRight does, so the widths agree.
        return class_310.method_1551().field_1772
                .method_1727(raw.replaceAll("§.", ""));
    }

    // ---- Profit line: label, profit and margin percentage ----
    public static void profitLine(class_332 ctx, String label, double profit, double marginPct, int x, int y) {
        // One code colours both the profit and the percentage, so both show the same margin tier.
        String mc = ColorUtil.mcColorForMargin(marginPct);
        text(ctx, "§7" + label + " " + mc + FormatUtil.profit(profit)
                + " §8(" + mc + FormatUtil.pct(marginPct) + "§8)", x, y);
    }

    // ---- Stale warning ----
    public static void staleWarning(class_332 ctx, long timestampMs, int x, int y) {
        String s = FormatUtil.staleLabel(timestampMs);
        // A blank label draws nothing.
        if (!s.isBlank()) text(ctx, s, x, y, ColorUtil.TEXT_MUTE);
    }
}
