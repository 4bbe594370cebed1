// Stand-in for the game's scoreboard, holding the sidebar's lines as a server sends them: each
// line is a holder with a hidden name, in a team whose prefix carries the text.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private class_266 sidebar;
    private final List<class_9015> holders = new ArrayList<>();
    private final Map<String, class_268> teams = new HashMap<>();

    /** The objective shown in a display slot, or null. */
    public class_266 method_1189(class_8646 slot) { return sidebar; }

    /** Every score holder. */
    public Collection<class_9015> method_1178() { return holders; }

    /** The team of a holder, or null. */
    public class_268 method_1164(String holder) { return teams.get(holder); }

    /** Adds a sidebar line. */
    public void addSidebarLine(String text) {
        if (sidebar == null) sidebar = new class_266("sidebar");
        String name = "§" + Integer.toHexString(holders.size() % 16) + "§r".repeat(holders.size() / 16);
        holders.add(new class_9015(name));
        teams.put(name, new class_268(text, ""));
    }

    /** Removes the sidebar and its lines. */
    public void clearSidebar() {
        sidebar = null;
        holders.clear();
        teams.clear();
    }
}
