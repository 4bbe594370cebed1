/*
 * Draws a draggable side panel with three tabs (Flip, Craft, NPC) and turns left clicks on it into
 * tab switches, selections, chat hints or a drag. All state is static. render() stores the latest
 * lists, rebuilds each tab's hit regions as [top, bottom, index] offsets from the panel top, and
 * sizes the background with computeHeight(). onMouseClick() tests a click against the regions from
 * the most recent frame and maps the index back into the stored list. A click inside the panel
 * that hits nothing starts a drag: onMouseDrag moves the panel and onMouseRelease writes the
 * position to ModConfig and saves it.
 */
package dev.jallaria.gui;

import dev.jallaria.api.BazaarProduct;
import dev.jallaria.config.KeybindManager;
import dev.jallaria.config.ModConfig;
import dev.jallaria.craft.CraftFlipEngine;
import dev.jallaria.npc.NpcFlipFinder;
import dev.jallaria.screen.BazaarScreenTracker;
import dev.jallaria.util.ColorUtil;
import dev.jallaria.util.FormatUtil;
import dev.jallaria.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The main JallaRia side panel.
 *
 *  • 3-tab layout: Flip / Craft / NPC
 *  • Click a row in Best-to-Buy, a Craft ingredient or an NPC flip → sends a clickable /bz hint in chat
 *  • Default position: x = screenW/2 - invWidth/2 - W - 4, y = middle
 *  • The panel can be dragged; its position is saved to the config
 */
public final class BazaarPanel {

    /**
     * Panel width in pixels. Hit-testing, tab widths and the default x position all use it, so
     * changing it shifts the whole layout.
     */
    public static final int W = 280;
    /**
     * Inner margin. Text starts at x + PAD, right-aligned text ends at x + W - PAD, and the footer
     * sits PAD above the bottom edge.
     */
    private static final int PAD = 5;
    private static final int LH = 11;   // line height
    private static final int TH = 14;   // title height

    // ── State ─────────────────────────────────────────────────────────────────

    public enum Tab { FLIP, CRAFT, NPC }

    /**
     * Static, so the chosen tab persists between frames. computeHeight() depends on it, so
     * switching tabs resizes the panel.
     */
    private static Tab currentTab = Tab.FLIP;
    /**
     * Index into the craft results last passed to render(). render() resets it to 0 when the list
     * shrinks below it, and the readers clamp it again.
     */
    private static int selectedCraftIdx = 0;
    /**
     * Switches Best-to-Buy between topFlipsShown rows and maxDisplayedFlips rows, and adds the
     * extra rows to the FLIP height in computeHeight().
     */
    private static boolean bestBuyExpanded = false;
    /**
     * True from a left click on empty panel space until the next onMouseRelease. While it is set,
     * resolveX/resolveY ignore the config.
     */
    private static boolean dragging = false;
    /**
     * Cursor offset from the panel's top-left at drag start, so the panel keeps its grip point. A
     * click at mx=100 with the panel at x=55 gives 45, and dragging to mx=200 then places the
     * panel at 155.
     */
    private static int dragOffsetX, dragOffsetY;
    /**
     * resolveX/resolveY copy saved config values into these, and onMouseRelease writes them back.
     */
    private static int panelX = -1, panelY = -1;   // -1 = auto

    // Clickable regions populated during render (relative to panel top)
    // Format: [relY, endY, dataIndex]  — -1 marks the Best-to-Buy header
    private static final List<int[]> craftListBounds  = new ArrayList<>();
    /**
     * These lists are rebuilt on every render() call, so they hold only rows drawn in the last
     * frame. The third entry indexes the matching last* list.
     */
    private static final List<int[]> ingredientBounds = new ArrayList<>();
    private static final List<int[]> bestBuyBounds    = new ArrayList<>();
    private static final List<int[]> npcBounds        = new ArrayList<>();

    // Keep references to current data for click handling
    private static List<CraftFlipEngine.CraftResult>  lastCraftResults = List.of();
    /**
     * Kept so clicks resolve row indices against the exact lists that were drawn. The empty
     * List.of() defaults let a click before the first render find nothing instead of failing.
     */
    private static List<BazaarProduct>                lastFlipList     = List.of();
    private static List<NpcFlipFinder.NpcResult>      lastNpcResults   = List.of();

    /**
     * Private constructor; the panel is used only through its static members.
     */
    private BazaarPanel() {}

    // ── Public API ────────────────────────────────────────────────────────────

    public static Tab getCurrentTab() { return currentTab; }

    /**
     * Changing tabs also changes computeHeight(), which moves the vertically centred default y.
     */
    public static void setTab(Tab t) { currentTab = t; }

    /**
     * Returns whether the press was consumed, and acts only on button 0. The checks run in order:
     * panel box, tab strip, the current tab's regions, then drag start.
     */
    public static boolean onMouseClick(double mx, double my, int button) {
        // A hidden panel, like render(), takes no clicks: they pass through to the screen.
        if (button != 0 || !ModConfig.getInstance().bazaarPanelVisible) return false;
        // Position and height are worked out the same way render() does, so the tested box matches
        // the drawn one.
        int px = resolveX(), py = resolveY(), ph = computeHeight();
        // Left clicks inside the shown panel's box are always consumed, even when nothing specific
        // is hit; they fall through to start a drag.
        if (mx < px || mx >= px + W || my < py || my >= py + ph) return false;

        // Tab click
        if (my >= py + 1 && my < py + 1 + TH) {
            // These widths must match render(). Flip spans px+1 to px+92 and Craft spans px+94 to
            // px+185. Any other x in the strip, including the gap at px+93, selects NPC.
            int tab1W = 92, tab2W = 92;
            if (mx >= px + 1 && mx < px + 1 + tab1W) {
                currentTab = Tab.FLIP;
            } else if (mx >= px + 2 + tab1W && mx < px + 2 + tab1W + tab2W) {
                currentTab = Tab.CRAFT;
            } else {
                currentTab = Tab.NPC;
            }
            return true;
        }

        // Regions were stored relative to the panel top, so the click is converted the same way.
        // Only y is tested because every row spans the full panel width.
        int relY = (int)my - py;

        // Craft tab: craft list and ingredient row clicks
        if (currentTab == Tab.CRAFT) {
            // A craft row changes the selection; the next render shows that recipe's ingredients
            // and rebuilds ingredientBounds for it.
            for (int[] b : craftListBounds) {
                if (relY >= b[0] && relY < b[1]) { selectedCraftIdx = b[2]; return true; }
            }
            // Ingredient indices refer to the recipe that was selected when the last frame was
            // drawn.
            for (int[] b : ingredientBounds) {
                if (relY >= b[0] && relY < b[1]) { onIngredientClick(b[2]); return true; }
            }
        }

        // Flip tab: best-to-buy row clicks
        if (currentTab == Tab.FLIP) {
            for (int[] b : bestBuyBounds) {
                if (relY >= b[0] && relY < b[1]) {
                    if (b[2] == -1) {
                        // "Expand" / "Less" toggle header
                        bestBuyExpanded = !bestBuyExpanded;
                    } else {
                        // The row index is the position in lastFlipList, the same list the rows
                        // were drawn from.
                        onBestBuyClick(b[2]);
                    }
                    return true;
                }
            }
        }

        // NPC tab: row clicks
        if (currentTab == Tab.NPC) {
            for (int[] b : npcBounds) {
                if (relY >= b[0] && relY < b[1]) {
                    onNpcClick(b[2]);
                    return true;
                }
            }
        }

        // Drag start; resolveX/resolveY return panelX/panelY while dragging, so they start where
        // the panel is drawn.
        dragging = true;
        panelX = px;
        panelY = py;
        dragOffsetX = (int)mx - px;
        dragOffsetY = (int)my - py;
        return true;
    }

    /**
     * Moves the panel only while a drag started by onMouseClick is active; otherwise the event is
     * left to the screen.
     */
    public static boolean onMouseDrag(double mx, double my) {
        if (!dragging) return false;
        panelX = (int)mx - dragOffsetX;
        panelY = (int)my - dragOffsetY;
        return true;
    }

    /**
     * Ends a drag and saves the position even if the mouse never moved. It returns false when no
     * drag is active, so the release reaches other handlers.
     */
    public static boolean onMouseRelease() {
        if (!dragging) return false;
        dragging = false;
        ModConfig cfg = ModConfig.getInstance();
        cfg.panelX = panelX;
        cfg.panelY = panelY;
        cfg.save();
        return true;
    }

    /**
     * Draws one frame and does nothing while bazaarPanelVisible is off. dataAgeMs drives the
     * footer status, and purse goes on to the tab renderers.
     */
    public static void render(class_332 ctx,
                               List<BazaarProduct> flips,
                               List<BazaarProduct> allProducts,
                               List<CraftFlipEngine.CraftResult> craftResults,
                               List<NpcFlipFinder.NpcResult> npcResults,
                               double purse,
                               long dataAgeMs) {
        ModConfig cfg = ModConfig.getInstance();
        if (!cfg.bazaarPanelVisible) return;

        lastFlipList     = flips;
        lastCraftResults = craftResults;
        lastNpcResults   = npcResults;
        // Keeps the selection inside the new list. An empty list gives 0, which renderCraftTab
        // never reads because it shows the empty message.
        if (selectedCraftIdx >= craftResults.size()) selectedCraftIdx = 0;

        int x = resolveX(), y = resolveY();
        // Regions from the previous frame are discarded before drawing, so rows that are no longer
        // drawn, including another tab's, can't be clicked.
        craftListBounds.clear();
        ingredientBounds.clear();
        bestBuyBounds.clear();
        npcBounds.clear();

        // Height comes from computeHeight(), which reads lastFlipList, so the last-data fields
        // must be assigned above before the background is sized; the click hit-test in
        // onMouseClick uses the same height.
        PanelRenderer.panel(ctx, x, y, W, computeHeight());

        // ── Tab header ────────────────────────────────────────────────────────
        int tab1W = 92, tab2W = 92;
        // The third tab takes the width left after the borders and two one-pixel gaps: 280 - 2 -
        // 92 - 1 - 92 - 1 = 92.
        int tab3W = W - 2 - tab1W - 1 - tab2W - 1;
        int c1 = (currentTab == Tab.FLIP)  ? ColorUtil.BORDER : ColorUtil.BG_SECTION;
        int c2 = (currentTab == Tab.CRAFT) ? ColorUtil.BORDER : ColorUtil.BG_SECTION;
        int c3 = (currentTab == Tab.NPC)   ? ColorUtil.BORDER : ColorUtil.BG_SECTION;

        PanelRenderer.rect(ctx, x+1, y+1, tab1W, TH, c1);
        PanelRenderer.rect(ctx, x+2+tab1W, y+1, tab2W, TH, c2);
        PanelRenderer.rect(ctx, x+3+tab1W+tab2W, y+1, tab3W, TH, c3);

        // The active tab label gets the gold bold codes and the others grey; each label shows the
        // size of its list.
        String t1 = (currentTab == Tab.FLIP  ? "§6§l" : "§7") + "Flip §8" + flips.size();
        String t2 = (currentTab == Tab.CRAFT ? "§6§l" : "§7") + "Craft §8" + craftResults.size();
        String t3 = (currentTab == Tab.NPC   ? "§6§l" : "§7") + "NPC §8" + npcResults.size();
        int t1W = PanelRenderer.textWidth(t1), t2W = PanelRenderer.textWidth(t2), t3W = PanelRenderer.textWidth(t3);
        // Labels are centred with (tabW - textW) / 2, so a 40-px label in a 92-px tab starts 26 px
        // in.
        PanelRenderer.text(ctx, t1, x+1 + (tab1W-t1W)/2, y+4);
        PanelRenderer.text(ctx, t2, x+2+tab1W + (tab2W-t2W)/2, y+4);
        PanelRenderer.text(ctx, t3, x+3+tab1W+tab2W + (tab3W-t3W)/2, y+4);

        // The body starts one pixel below the tab strip, which runs from y+1 to y+1+TH.
        int bodyY = y + TH + 2;

        // ── Main area ─────────────────────────────────────────────────────────
        if (currentTab == Tab.FLIP)       renderFlipTab(ctx, x, y, bodyY, flips, allProducts, purse);
        else if (currentTab == Tab.CRAFT) renderCraftTab(ctx, x, y, bodyY, craftResults, purse);
        else                               renderNpcTab(ctx, x, y, bodyY, npcResults, purse);

        // ── Footer ────────────────────────────────────────────────────────────
        int footerY = y + computeHeight() - LH - PAD;
        // The footer is anchored to the computed height, LH + PAD above the bottom edge, so it
        // stays put however much the tab body drew.
        PanelRenderer.rect(ctx, x+1, footerY-2, W-2, LH+6, ColorUtil.BG_HEADER);
        PanelRenderer.hLine(ctx, x+1, footerY-3, W-2);

        KeybindManager km = KeybindManager.getInstance();
        String liveDot;
        // A negative age means no data yet. Above 300 000 ms shows STALE, and above 90 000 ms
        // shows whole seconds (120 000 ms gives "120s"). Anything else shows LIVE.
        if      (dataAgeMs < 0)      liveDot = "§7● --";
        else if (dataAgeMs > 300_000) liveDot = "§c● STALE";
        else if (dataAgeMs > 90_000)  liveDot = "§e● " + (dataAgeMs/1000) + "s";
        else                          liveDot = "§a● LIVE";

        // Key labels come from KeybindManager, so the hint follows the current bindings.
        PanelRenderer.text(ctx, "§8" + km.toggleLabel() + " hide §8· " + km.settingsLabel() + " settings",
            x + PAD, footerY, ColorUtil.TEXT_MUTE);
        PanelRenderer.textRight(ctx, liveDot, x + W - PAD, footerY, ColorUtil.TEXT_MUTE);
    }

    // ── Flip tab ──────────────────────────────────────────────────────────────

    private static void renderFlipTab(class_332 ctx, int x, int y, int bodyY,
                                       List<BazaarProduct> flips, List<BazaarProduct> allProducts, double purse) {
        // The tracker supplies the focused product. It may be a last-known item, which is then
        // prefixed with "(last)".
        BazaarScreenTracker tracker = BazaarScreenTracker.getInstance();
        BazaarProduct focus = tracker.getFocusedProduct();

        int cx = x + PAD;
        int cy = bodyY + 2;

        // Focused item header
        PanelRenderer.sectionBar(ctx, x+1, cy-1, W-2, TH);
        if (focus != null) {
            String lbl = tracker.isShowingLastKnown() ? "§8(last) " : "";
            PanelRenderer.text(ctx, "§6§l" + lbl + StringUtil.truncate(focus.getDisplayName(), 32), cx, cy+2);
        } else {
            PanelRenderer.text(ctx, "§7Hover an item to see flip data", cx, cy+2);
        }
        cy += TH + 2;

        if (focus != null) {
            String mc = ColorUtil.mcColorForMargin(focus.getNetMarginPercent());
            PanelRenderer.text(ctx, "§7Live spread §8(per unit)", cx, cy); cy += LH;
            PanelRenderer.text(ctx, "§7 Buy:   §f" + FormatUtil.coins(focus.getOurBuyPrice()), cx, cy); cy += LH;
            // The after-tax value is sell price × (1 - tax rate); a sell price of 200 at rate 0.1
            // shows 180.
            PanelRenderer.text(ctx, "§7 Sell:  §f" + FormatUtil.coins(focus.getOurSellPrice()) + " §8(after tax §7" + FormatUtil.coins(focus.getOurSellPrice() * (1-focus.getTaxRate())) + "§8)", cx, cy); cy += LH;
            PanelRenderer.text(ctx, "§7 Net:   " + mc + "+" + FormatUtil.coins(focus.getNetProfitPerUnit()) + " §8(" + mc + FormatUtil.pct(focus.getNetMarginPercent()) + "§8)", cx, cy); cy += LH + 2;
            PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;
            PanelRenderer.text(ctx, "§8Volume:   buy §7" + FormatUtil.vol(focus.getBuyMovingWeek()) + " §8/ sell §7" + FormatUtil.vol(focus.getSellMovingWeek()), cx, cy); cy += LH;
            // The quantity is computed only for a positive purse; otherwise the line shows "?".
            long qty = purse > 0 ? focus.getAffordableQty(purse) : 0;
            PanelRenderer.text(ctx, "§8Affordable: §7" + (purse > 0 ? qty + "× with purse" : "?"), cx, cy); cy += LH + 2;
        } else {
            // Reserves roughly the height of the focused block so the Best-to-Buy list stays near
            // the same place. That block advances 73 px: six LH rows plus 2 + 3 + 2 of spacing.
            cy += 70; // keep layout height stable
        }

        // ── Best to Buy ───────────────────────────────────────────────────────
        PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;

        ModConfig cfg = ModConfig.getInstance();

        // In compact mode, show topFlipsShown rows + an expand header to show maxDisplayedFlips
        int topN = Math.max(1, cfg.topFlipsShown);
        // With 20 flips, topN 3 and maxDisplayedFlips 10, this gives 3 rows compact and 10
        // expanded. With only 2 flips, both modes give 2.
        int maxShow = bestBuyExpanded ? Math.min(cfg.maxDisplayedFlips, flips.size()) : Math.min(topN, flips.size());
        // The more/less hint appears only when there are more flips than the compact count.
        String expandHint = flips.size() > topN
            ? (bestBuyExpanded ? " §8[▼less]" : " §8[+more]")
            : "";

        // Clickable header to toggle expanded/compact
        int hdrRelY = cy - y;
        // The header region carries index -1, which onMouseClick treats as the expand toggle. It
        // is registered even when no hint is shown, so clicking it still flips bestBuyExpanded.
        bestBuyBounds.add(new int[]{hdrRelY, hdrRelY + LH, -1});
        PanelRenderer.text(ctx, "§7Best to Buy §8(click)" + expandHint, cx, cy); cy += LH;

        for (int i = 0; i < maxShow; i++) {
            BazaarProduct p = flips.get(i);
            double margin = p.getNetMarginPercent();
            String mc = ColorUtil.mcColorForMargin(margin);
            // The row whose product id matches the focused product is highlighted and shows an
            // arrow instead of its rank.
            boolean focused = focus != null && p.getProductId().equals(focus.getProductId());

            int rowRelY = cy - y;
            // i is the position in flips, which render() stored as lastFlipList, so onBestBuyClick
            // resolves the same product.
            bestBuyBounds.add(new int[]{rowRelY, rowRelY + LH, i});

            if (focused) {
                PanelRenderer.rowHover(ctx, x+1, cy, W-2, LH);
            }

            String name = StringUtil.truncate(p.getDisplayName(), 24);
            PanelRenderer.text(ctx, (focused ? "§e→ " : "§8" + (i+1) + ". ") + "§f" + name, cx, cy);
            PanelRenderer.textRight(ctx, mc + FormatUtil.pctShort(margin) + "  §a+" + FormatUtil.coins(p.getNetProfitPerUnit()) + " ea",
                x + W - PAD, cy, ColorUtil.TEXT_PRIM);
            cy += LH;
        }

        // Zero rows happens only when flips is empty, since topN is at least 1.
        if (maxShow == 0) {
            PanelRenderer.text(ctx, "§8No flips pass current filters.", cx, cy);
        }
    }

    // ── Craft tab ─────────────────────────────────────────────────────────────

    private static void renderCraftTab(class_332 ctx, int x, int y, int bodyY,
                                        List<CraftFlipEngine.CraftResult> results, double purse) {
        int cx = x + PAD;
        int cy = bodyY + 2;

        PanelRenderer.sectionBar(ctx, x+1, cy-1, W-2, TH);
        PanelRenderer.text(ctx, "§6§lCraft Flips", cx, cy+2);
        cy += TH + 2;

        // An empty list still advances cy by eight rows, so the Top Craft list below keeps a
        // similar position.
        if (results.isEmpty()) {
            PanelRenderer.text(ctx, "§8No profitable craft flips.", cx, cy); cy += LH * 8;
        } else {
            // Clamped again here so a selection that exceeds the list still picks a valid recipe.
            int idx = Math.min(selectedCraftIdx, results.size()-1);
            CraftFlipEngine.CraftResult top = results.get(idx);

            PanelRenderer.text(ctx, "§f" + StringUtil.truncate(top.displayName(), 32), cx, cy); cy += LH;
            PanelRenderer.text(ctx, "§7Ingredients §8(click to open /bz):", cx, cy); cy += LH;

            List<CraftFlipEngine.IngredientLine> ings = top.ingredients();
            for (int i = 0; i < ings.size(); i++) {
                CraftFlipEngine.IngredientLine ing = ings.get(i);
                String ingName = StringUtil.truncate(ing.displayName(), 22);
                int rowRelY = cy - y;
                // Stores the ingredient's index within the shown recipe; onIngredientClick finds
                // the recipe through the same clamped selection.
                ingredientBounds.add(new int[]{rowRelY, rowRelY + LH, i});
                PanelRenderer.rowAlt(ctx, x+1, cy, W-2, LH);
                PanelRenderer.text(ctx, "§a§l›§r §8" + ing.qty() + "× §7" + ingName, cx, cy);
                // The per-unit price is drawn only when it is positive.
                if (ing.priceEach() > 0) {
                    PanelRenderer.textRight(ctx, "§8" + FormatUtil.coins(ing.priceEach()) + " ea", x + W - PAD, cy, ColorUtil.TEXT_MUTE);
                }
                cy += LH;
            }

            PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;
            PanelRenderer.text(ctx, "§7Cost: §f" + FormatUtil.coins(top.totalCost()) + "  §7Sell: §f" + FormatUtil.coins(top.sellValue()), cx, cy); cy += LH;
            String mc = ColorUtil.mcColorForMargin(top.profitPct());
            PanelRenderer.text(ctx, "§7Net: " + mc + "+" + FormatUtil.coins(top.netProfit()) + " §8per craft §8(" + mc + FormatUtil.pctShort(top.profitPct()) + "§8)", cx, cy); cy += LH;

            if (!top.missingIngredients().isEmpty()) {
                for (String mid : top.missingIngredients()) {
                    // Each missing ingredient id is shown as a readable name with a warning line,
                    // pushing the list below further down.
                    PanelRenderer.text(ctx, "§e⚠ §7" + StringUtil.idToName(mid) + " not in BZ", cx, cy); cy += LH;
                }
            }
            cy += 2;
        }

        // Top craft list
        PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;
        PanelRenderer.text(ctx, "§7Top Craft Flips §8(click to select):", cx, cy); cy += LH;

        // topFlipsShown is used as is here. A value of 0 or less lists no rows and shows the
        // fallback message, and only recipes within this count can be selected by clicking.
        int show = Math.min(ModConfig.getInstance().topFlipsShown, results.size());
        for (int i = 0; i < show; i++) {
            CraftFlipEngine.CraftResult r = results.get(i);
            String mc2 = ColorUtil.mcColorForMargin(r.profitPct());
            String name = StringUtil.truncate(r.displayName(), 22);
            // The selected row is highlighted even though the detail block above may show a
            // clamped index.
            boolean sel = i == selectedCraftIdx;
            int rowRelY = cy - y;
            craftListBounds.add(new int[]{rowRelY, rowRelY + LH, i});
            if (sel) PanelRenderer.rowHover(ctx, x+1, cy, W-2, LH);
            PanelRenderer.text(ctx, (sel ? "§e→ " : "§8" + (i+1) + ". ") + "§f" + name, cx, cy);
            PanelRenderer.textRight(ctx, "§a+" + FormatUtil.coins(r.netProfit()) + "  " + mc2 + FormatUtil.pctShort(r.profitPct()),
                x + W - PAD, cy, ColorUtil.TEXT_PRIM);
            cy += LH;
        }
        if (show == 0) PanelRenderer.text(ctx, "§8No craft flips available.", cx, cy);
    }

    // ── NPC tab ───────────────────────────────────────────────────────────────

    private static void renderNpcTab(class_332 ctx, int x, int y, int bodyY,
                                      List<NpcFlipFinder.NpcResult> results, double purse) {
        int cx = x + PAD;
        int cy = bodyY + 2;

        PanelRenderer.sectionBar(ctx, x+1, cy-1, W-2, TH);
        PanelRenderer.text(ctx, "§6§lNPC Flips §8(BZ → NPC · §b⚒§8=craft)", cx, cy+2);
        cy += TH + 2;

        // Returns right after the message, so no NPC regions are registered for an empty list.
        if (results.isEmpty()) {
            PanelRenderer.text(ctx, "§8No NPC flips found.", cx, cy); return;
        }

        // Column headers
        PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;
        PanelRenderer.text(ctx, "§8Item", cx, cy);
        PanelRenderer.textRight(ctx, "§8Buy → NPC      Margin", x + W - PAD, cy, ColorUtil.TEXT_MUTE);
        cy += LH;

        // Shows at most eight rows whatever the config; computeHeight() gives this tab a fixed 220
        // px.
        int show = Math.min(8, results.size());
        for (int i = 0; i < show; i++) {
            NpcFlipFinder.NpcResult r = results.get(i);
            // Craft rows get a shorter name to leave room for the ⚒ prefix.
            String name = StringUtil.truncate(r.displayName(), r.isCraft() ? 18 : 20);
            String npcMc = ColorUtil.mcColorForMargin(r.marginPercent());

            int rowRelY = cy - y;
            npcBounds.add(new int[]{rowRelY, rowRelY + LH, i});

            // Even rows get the alternate background, giving striped rows.
            if (i % 2 == 0) PanelRenderer.rowAlt(ctx, x+1, cy, W-2, LH);

            // Name + craft indicator
            String prefix = r.isCraft() ? "§b⚒ §f" : "§f";
            PanelRenderer.text(ctx, prefix + name, cx, cy);
            PanelRenderer.textRight(ctx, "§8" + FormatUtil.coins(r.cost()) + "→" + FormatUtil.coins(r.npcPrice()) + "  " + npcMc + "+" + FormatUtil.pctShort(r.marginPercent()),
                x + W - PAD, cy, ColorUtil.TEXT_PRIM);
            cy += LH;
        }

        if (!results.isEmpty()) {
            // The detail lines describe the first result, the top entry of the list.
            NpcFlipFinder.NpcResult top = results.get(0);
            cy += 2;
            PanelRenderer.hLine(ctx, x+1, cy, W-2); cy += 3;
            String topName = StringUtil.truncate(top.displayName(), 24);
            PanelRenderer.text(ctx, "§7Best: §f" + topName, cx, cy); cy += LH;
            if (top.isCraft()) {
                PanelRenderer.text(ctx, "§7 Recipe: §f" + top.craftDesc() + " §8→ craft → NPC", cx, cy); cy += LH;
            }
            // The profit unit depends on whether the top result is a craft.
            String unit = top.isCraft() ? "per craft" : "per flip";
            PanelRenderer.text(ctx, "§7 Profit: §a+" + FormatUtil.coins(top.profit()) + " §8" + unit, cx, cy);
        }
    }

    // ── Click handlers ─────────────────────────────────────────────────────────

    private static void onIngredientClick(int ingIdx) {
        // Returns quietly on empty data or an index past the recipe's ingredients. The selection
        // is clamped exactly as renderCraftTab does, so the clicked row maps to the drawn
        // ingredient.
        if (lastCraftResults.isEmpty()) return;
        int idx = Math.min(selectedCraftIdx, lastCraftResults.size()-1);
        CraftFlipEngine.CraftResult cr = lastCraftResults.get(idx);
        if (ingIdx >= cr.ingredients().size()) return;
        CraftFlipEngine.IngredientLine ing = cr.ingredients().get(ingIdx);
        sendBzHint(ing.displayName(), ing.id());
    }

    private static void onBestBuyClick(int flipIdx) {
        // The bounds check covers a list that changed between the last render and this click.
        if (flipIdx >= lastFlipList.size()) return;
        BazaarProduct p = lastFlipList.get(flipIdx);
        sendBzHint(p.getDisplayName(), p.getProductId());
    }

    private static void onNpcClick(int npcIdx) {
        if (npcIdx >= lastNpcResults.size()) return;
        NpcFlipFinder.NpcResult r = lastNpcResults.get(npcIdx);
        // NPC rows open the bazaar with the result's openBzName/openBzId rather than its
        // displayName.
        sendBzHint(r.openBzName(), r.openBzId());
    }

    /** Sends a clickable chat hint to open /bz for an item. */
    private static void sendBzHint(String displayName, String productId) {
        // Returns without sending anything when mc.field_1724 is null.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // The command text is built from the display name.
        String cmd = "/bz " + displayName;
        // The bracketed part is appended as a separate component, so only it carries the style
        // built from cmd.
        class_2561 msg = class_2561.method_43470("§6[JallaRia] §7Open Bazaar for: §f" + displayName + " ")
            .method_10852(class_2561.method_43470("§a§l[Click → " + cmd + "]")
                .method_10862(class_2583.field_24360.method_10958(new class_2558.class_10610(cmd))
                               .method_27705(class_124.field_1060, class_124.field_1073)));
        mc.field_1724.method_7353(msg, false);
    }

    // ── Layout helpers ─────────────────────────────────────────────────────────

    private static int computeHeight() {
        // The height is estimated from config and state rather than measured from drawn rows. For
        // FLIP with topFlipsShown 5 it is 250 + 2×11 = 272; expanding with maxDisplayedFlips 10
        // over 20 flips adds (10 - 5)×11 = 55, giving 327.
        ModConfig cfg = ModConfig.getInstance();
        int topN = Math.max(1, cfg.topFlipsShown);
        return switch (currentTab) {
            case FLIP  -> {
                int base = 250 + Math.max(0, topN - 3) * LH;
                if (bestBuyExpanded && !lastFlipList.isEmpty()) {
                    int shown = Math.min(cfg.maxDisplayedFlips, lastFlipList.size());
                    base += Math.max(0, shown - topN) * LH;
                }
                yield base;
            }
            // CRAFT adds one row per topN above 3 to its 270 base, and NPC is fixed.
            case CRAFT -> 270 + Math.max(0, topN - 3) * LH;
            case NPC   -> 220;
        };
    }

    /**
     * Uses the live drag position first, then a saved config value of 0 or more, then a default
     * left of screen centre. At width 854 the default is 427 - 88 - 280 - 4 = 55; at width 640 it
     * would be -52 and is clamped to 2.
     */
    private static int resolveX() {
        if (dragging)        return panelX;
        ModConfig cfg = ModConfig.getInstance();
        // Copying the saved value into panelX keeps it current for a later drag.
        if (cfg.panelX >= 0) { panelX = cfg.panelX; return panelX; }
        int sw = class_310.method_1551().method_22683().method_4486();
        return Math.max(2, sw / 2 - 88 - W - 4);
    }

    /**
     * The default y centres the panel using the current tab's height, so it shifts when tabs or
     * expansion change: screen height 480 with height 272 gives 104.
     */
    private static int resolveY() {
        if (dragging)        return panelY;
        ModConfig cfg = ModConfig.getInstance();
        if (cfg.panelY >= 0) { panelY = cfg.panelY; return panelY; }
        int sh = class_310.method_1551().method_22683().method_4502();
        return (sh - computeHeight()) / 2;
    }

    private static String estimateFill(BazaarProduct p, long qty) {
        if (qty <= 0 || p.getBuyMovingWeek() <= 0) return "unknown";
        double hrRate = p.getBuyMovingWeek() / 168.0;
        double min = (qty / hrRate) * 60;
        if (min < 5) return "fast (<5 min)";
        if (min > 60) return "slow (>1 hr)";
        return String.format("%.0f min", min);
    }
}
