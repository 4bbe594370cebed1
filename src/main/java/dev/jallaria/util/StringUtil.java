package dev.jallaria.util;

import dev.jallaria.api.BazaarProduct;

import java.util.Locale;

public final class StringUtil {

    private StringUtil() {}

    /** Drops every § formatting code, the section sign with the character after it. */
    public static String stripColor(String text) {
        return text.replaceAll("§.", "");
    }

    /** A shown name such as "§aEnchanted Iron" in the product ID form, "ENCHANTED_IRON". */
    public static String normaliseId(String name) {
        return stripColor(name).trim().replaceAll("\\s+", "_").toUpperCase(Locale.ROOT);
    }

    /** A product ID in its display form, e.g. "ENCHANTED_IRON" to "Enchanted Iron". */
    public static String idToName(String id) {
        return BazaarProduct.formatId(id);
    }

    /** Cuts text longer than max characters, ending it with "…" so it keeps max characters. */
    public static String truncate(String text, int max) {
        if (text.length() <= max) return text;
        return text.substring(0, max - 1) + "…";
    }
}
