/*
 * Clicks, drags and renders the panel in an open Bazaar screen, finding each target from the
 * position of its drawn text in a render's output. Each test starts on the Flip tab after a reset
 * and ends with another reset, which reloads the config that the drag test writes.
 */
package dev.jallaria;

import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.config.ModConfig;
import dev.jallaria.gui.BazaarPanel;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PanelRulesTest {
    static { Host.start(); }

    @BeforeEach
    void open() {
        Host.reset();
        BazaarPanel.setTab(BazaarPanel.Tab.FLIP);
        Host.type("open Bazaar", "wait 0.15");
    }

    @AfterEach
    void close() { Host.reset(); }

    private static String render() { return Host.type("render panel.png"); }

    @Test
    void tabClicksSwitchTabs() {
        Host.clickText(render(), "Craft ");
        assertEquals(BazaarPanel.Tab.CRAFT, BazaarPanel.getCurrentTab());
        Host.clickText(render(), "NPC ");
        assertEquals(BazaarPanel.Tab.NPC, BazaarPanel.getCurrentTab());
        Host.clickText(render(), "Flip ");
        assertEquals(BazaarPanel.Tab.FLIP, BazaarPanel.getCurrentTab());
    }

    @Test
    void bestToBuyHeaderExpandsAndCollapses() {
        Host.clickText(render(), "Best to Buy");
        String out = render();
        // Expanded, the list reaches row 10 and shows [▼less]; collapsed again, it shows [+more]
        // and stops before row 6.
        assertTrue(out.contains("[▼less]") && out.contains(": 10. "), out);
        Host.clickText(out, "Best to Buy");
        out = render();
        assertTrue(out.contains("[+more]") && !out.contains(": 6. "), out);
    }

    @Test
    void craftRowSelectsAndIngredientRowPostsHint() {
        BazaarPanel.setTab(BazaarPanel.Tab.CRAFT);
        // Clicking the second craft row selects it, so the next render shows that craft's detail,
        // its net profit and its ingredient rows.
        Host.clickText(render(), "2. Enchanted Sugar Cane");
        String out = render();
        assertTrue(out.contains(": → Enchanted Sugar Cane"), out);
        assertTrue(out.contains(": Net: +13.1k per craft"), out);
        assertTrue(Host.clickText(out, "› 160× Enchanted Sugar").contains("[click: /bz Enchanted Sugar]"));
    }

    @Test
    void npcRowPostsHintForTheItemToBuy() {
        BazaarPanel.setTab(BazaarPanel.Tab.NPC);
        // The hint names Enchanted Sugar, the item to buy, rather than the Enchanted Sugar Cane
        // that the row is about.
        String out = Host.clickText(render(), "⚒ Enchanted Sugar C");
        assertTrue(out.contains("Open Bazaar for: Enchanted Sugar [Click → /bz Enchanted Sugar]"), out);
    }

    @Test
    void dragMovesThePanelAndReleaseSavesItsPlace() throws Exception {
        String out = render();
        int[] footer = Host.textAt(out, "[B] hide");
        // A press 150 pixels right of the footer text moves nothing by itself. Dragging from there
        // to 200 right and 10 down then moves the text by 50 and 10.
        Host.type("click " + (footer[0] + 150) + " " + footer[1]);
        assertEquals(footer[0], Host.textAt(render(), "[B] hide")[0]);
        Host.type("drag " + (footer[0] + 200) + " " + (footer[1] + 10), "release 0 0");
        int[] moved = Host.textAt(render(), "[B] hide");
        assertArrayEquals(new int[]{footer[0] + 50, footer[1] + 10}, moved);
        ModConfig cfg = ModConfig.getInstance();
        // After the release, the saved panelX is 5 less than the footer text's x, and the file
        // holds the same value.
        assertEquals(moved[0] - 5, cfg.panelX);
        assertTrue(Files.readString(Host.configFile()).contains("\"panelX\": " + cfg.panelX));
    }

    @Test
    void clicksOutsideAShownPanelOrNotLeftPassThrough() {
        int[] flip = Host.textAt(render(), "Flip ");
        // A click at 600,300 off the panel, a right click (button 1) on a tab, and a release off
        // the panel all reach the screen.
        assertTrue(Host.type("click 600 300").contains("click passed to the screen"));
        assertTrue(Host.type("click " + flip[0] + " " + flip[1] + " 1").contains("click passed to the screen"));
        assertTrue(Host.type("release 600 300").contains("release passed to the screen"));
        // Once B hides the panel, clicks where it was pass through and a drag does not move it, so
        // panelX keeps -1, its value after the reset.
        Host.type("key B");
        assertTrue(Host.type("click " + flip[0] + " " + flip[1]).contains("click passed to the screen"));
        Host.type("drag 300 200", "release 300 200");
        assertEquals(-1, ModConfig.getInstance().panelX);
    }
}
