package dev.jallaria.screen;

import dev.jallaria.api.BazaarApi;
import dev.jallaria.api.BazaarProduct;
import dev.jallaria.mixin.HandledScreenAccessor;
import dev.jallaria.util.StringUtil;

import java.util.List;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

public final class BazaarScreenTracker {

    public enum State { CLOSED, BAZAAR_MAIN, BAZAAR_CATEGORY, BAZAAR_SUBMENU }

    private static final BazaarScreenTracker INSTANCE = new BazaarScreenTracker();
    public static BazaarScreenTracker getInstance() { return INSTANCE; }

    private State        state               = State.CLOSED;
    private String       lastTitle           = "";
    private BazaarProduct hoveredProduct     = null;  // slot under cursor
    private BazaarProduct lastKnownProduct   = null;  // fallback: last successfully hovered
    private boolean       showingLastKnown   = false; // true when using fallback, not live hover

    // Throttle slot scanning
    private long lastHoverCheckMs = 0;
    private static final long HOVER_THROTTLE_MS = 200;

    private BazaarScreenTracker() {}

    public State getState()        { return state; }
    public boolean isBazaarOpen()  { return state != State.CLOSED; }
    public boolean isSubMenu()     { return state == State.BAZAAR_CATEGORY || state == State.BAZAAR_SUBMENU; }

    /** Item currently under the cursor, else the last known product, or null. */
    public BazaarProduct getFocusedProduct() {
        return hoveredProduct != null ? hoveredProduct : lastKnownProduct;
    }

    /**
     * True when the focused product is falling back to the last known item
     * rather than detecting a new one under the cursor.
     */
    public boolean isShowingLastKnown() { return showingLastKnown; }

    /**
     * Called every client tick. Detects screen type and throttled slot hovering.
     */
    public void tick(List<BazaarProduct> allProducts) {
        // Detection runs every tick; only the slot scan below is throttled.
        class_310 mc = class_310.method_1551();
        class_437 screen = mc.field_1755;

        // With no screen open, the state drops to CLOSED, which clears the live hover but keeps
        // the last known product.
        if (screen == null) {
            transition(State.CLOSED);
            return;
        }

        // ── Screen type detection ────────────────────────────────────────────
        String title = StringUtil.stripColor(screen.method_25440().getString());

        // The exact title "Bazaar" is checked first. Otherwise the main page would also match the
        // broader context test and be classed as a category.
        if (title.equals("Bazaar")) {
            transition(State.BAZAAR_MAIN);
        } else if (isBazaarContext(title)) {
            // Inside bazaar context, a title with "→" counts as a submenu, and any other counts as
            // a category.
            State next = title.contains("→") ? State.BAZAAR_SUBMENU : State.BAZAAR_CATEGORY;
            transition(next);
        } else if (state != State.CLOSED) {
            transition(State.CLOSED);
        }

        // ── Slot hover detection ─────────────────────────────────────────────
        if (state == State.CLOSED) return;
        // On screens that aren't of this type, hover data stays as it was.
        if (!(screen instanceof class_465<?> hs)) return;

        long now = System.currentTimeMillis();
        if (now - lastHoverCheckMs < HOVER_THROTTLE_MS) return;
        // The timestamp is set before scanning, so scans happen at most every 200 ms whatever the
        // scan finds.
        lastHoverCheckMs = now;

        updateHoveredProduct(hs, allProducts);
    }

    // ── Internals ──────────────────────────────────────────────────────────

    private void transition(State next) {
        // This returns early on a repeat state, so the CLOSED reset runs only on entering CLOSED.
        if (next == state) return;
        state = next;
        if (next == State.CLOSED) {
            hoveredProduct   = null;
            showingLastKnown = false;
            // lastKnownProduct is kept across closes
        }
    }

    private void updateHoveredProduct(class_465<?> hs, List<BazaarProduct> allProducts) {
        // If the screen does not expose the accessor, hover state is left untouched.
        if (!(hs instanceof HandledScreenAccessor accessor)) return;

        class_1735 slot = accessor.bazaarflip$getFocusedSlot();

        if (slot == null) {
            // Cursor drifted off slots — fall back to last known rather than blank
            if (hoveredProduct != null) lastKnownProduct = hoveredProduct;
            hoveredProduct   = null;
            showingLastKnown = lastKnownProduct != null;
            return;
        }

        class_1799 stack = slot.method_7677();

        if (stack.method_7960()) {
            hoveredProduct   = null;
            showingLastKnown = lastKnownProduct != null;
            return;
        }

        String rawName = stack.method_7964().getString();
        // A name with no bazaar match leaves lastKnownProduct as it was.
        BazaarProduct match = BazaarApi.findByName(rawName, allProducts);

        if (match != null) {
            // Live hover — clear fallback flag and update last known
            hoveredProduct   = match;
            lastKnownProduct = match;
            showingLastKnown = false;
        } else {
            // Hovering a non-bazaar slot (back button, category icon, etc.)
            // Fall back to last known product
            hoveredProduct   = null;
            showingLastKnown = lastKnownProduct != null;
        }
    }

    private static boolean isBazaarContext(String title) {
        if (title == null) return false;
        // The test is a case-insensitive substring match. Any title containing one of these words
        // counts as bazaar context.
        String t = title.toLowerCase();
        return t.contains("bazaar")
            || t.contains("→")
            || t.contains("farming")
            || t.contains("mining")
            || t.contains("combat")
            || t.contains("wood")
            || t.contains("fishing")
            || t.contains("alchemy")
            || t.contains("enchanting")
            || t.contains("leather")
            || t.contains("building")
            || t.contains("miscellaneous")
            || t.contains("book modifiers")
            || t.contains("dye");
    }
}
