package dev.jallaria.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_8646;
import net.minecraft.class_9015;

public class MoneyTracker {

    private static final Pattern PURSE_SCOREBOARD =
            Pattern.compile("(?:Purse|Piggy):\\s*([\\d,]+(?:\\.\\d+)?)");
    // Matches chat gain/loss text like "+21,420 Coins" or "-500 Coins"
    private static final Pattern COINS_CHAT =
            Pattern.compile("[+\\-]\\s*([\\d,]+(?:\\.\\d+)?)\\s*[Cc]oins?");

    /**
     * The purse is written from tick, from chat parsing and from setPurse.
     */
    private volatile double purse = 0.0;
    private long   lastScoreboardRead = 0;

    /** Call every client tick. Re-reads the scoreboard at most once every 1.5 s. */
    public void tick(class_310 client) {
        long now = System.currentTimeMillis();
        if (now - lastScoreboardRead < 1500) return;
        // The timestamp is set before the world check, so a missing world still waits the full 1.5
        // s.
        lastScoreboardRead = now;
        if (client.field_1687 == null) return;
        readFromScoreboard(client);
    }

    private void readFromScoreboard(class_310 client) {
        class_269 scoreboard = client.field_1687.method_8428();
        if (scoreboard == null) return;

        class_266 obj =
                scoreboard.method_1189(class_8646.field_45157);
        if (obj == null) return;

        // Iterate every score holder looking for a "Purse:" or "Piggy:" line
        for (class_9015 holder : scoreboard.method_1178()) {
            String rawName = holder.method_5820();
            class_268 team = scoreboard.method_1164(rawName);
            // With a team, the line text comes from the team-formatted name. Otherwise the raw
            // holder name is used.
            String line = (team != null)
                    ? class_268.method_1142(
                        team, class_2561.method_43470(rawName)).getString()
                    : rawName;
            // Strip Minecraft colour codes and any sidebar decoration characters
            line = line.replaceAll("§.", "")
                       .replaceAll("[^\\x20-\\x7E]", "")
                       .trim();
            Matcher m = PURSE_SCOREBOARD.matcher(line);
            if (m.find()) {
                try {
                    purse = Double.parseDouble(m.group(1).replace(",", ""));
                    // The first line that matches and parses wins, whether it is Purse or Piggy.
                    return;
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    /** Tracks coin gain/loss events from chat (best-effort supplement). */
    public void parseChatMessage(class_2561 message) {
        String raw = message.getString().replaceAll("§.", "");
        // Only the first coin amount in a message is applied.
        Matcher m = COINS_CHAT.matcher(raw);
        if (m.find()) {
            try {
                double delta = Double.parseDouble(m.group(1).replace(",", ""));
                // For "+21,420 Coins", the sign comes from the match's first character, giving
                // +21420.
                char sign = m.group(0).trim().charAt(0);
                if (sign == '+') purse += delta;
                else if (sign == '-') purse = Math.max(0, purse - delta);
            } catch (NumberFormatException ignored) {}
        }
    }

    /** Force-sets the purse, clamped at zero. */
    public void setPurse(double amount) {
        this.purse = Math.max(0, amount);
    }

    public double getPurse()          { return purse; }
    public String getFormattedPurse() { return formatCoins(purse); }

    public static String formatCoins(double coins) {
        // Each bound sits where the smaller unit would round up to 1000, e.g. 999,950 shows as
        // 1.00M rather than 1000.0K.
        if (coins >= 999_995_000) return String.format("%.2fB", coins / 1_000_000_000);
        if (coins >= 999_950)     return String.format("%.2fM", coins / 1_000_000);
        if (coins >= 999.5)       return String.format("%.1fK", coins / 1_000);
        return String.format("%.0f", coins);
    }
}
