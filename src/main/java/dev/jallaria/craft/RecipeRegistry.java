/*
 * Reads the bundled recipe resource once, when getInstance is first called, turning each top-level
 * key into a result ID and its nested object into ingredient ID and integer quantity pairs in file
 * order. Parse errors are caught and logged, leaving whatever recipes were added before the error.
 */
package dev.jallaria.craft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jallaria.BazaarFlipMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads craft recipes from the bundled {@code recipes.json} resource.
 * Recipes map result product ID → ingredient product IDs + quantities.
 *
 * Format: { "RESULT_ID": { "INGREDIENT_ID": qty, ... }, ... }
 */
public final class RecipeRegistry {

    /**
     * The leading slash makes the lookup start at the classpath root rather than this class's
     * package.
     */
    private static final String RECIPES_PATH = "/assets/jallaria/recipes.json";

    public record Ingredient(String id, int qty) {}
    public record Recipe(String resultId, List<Ingredient> ingredients) {}

    private static RecipeRegistry INSTANCE;
    private final List<Recipe> recipes = new ArrayList<>();

    /**
     * Loading happens in the constructor, so a missing or broken resource yields an empty registry
     * that is never retried.
     */
    private RecipeRegistry() { load(); }

    public static RecipeRegistry getInstance() {
        if (INSTANCE == null) INSTANCE = new RecipeRegistry();
        return INSTANCE;
    }

    /**
     * A read-only view of the live list, not a copy.
     */
    public List<Recipe> getAll() { return Collections.unmodifiableList(recipes); }

    private void load() {
        try (InputStream is = RecipeRegistry.class.getResourceAsStream(RECIPES_PATH)) {
            if (is == null) { BazaarFlipMod.LOGGER.warn("[RecipeRegistry] recipes.json not found"); return; }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                String        resultId = e.getKey();
                JsonObject    ingMap   = e.getValue().getAsJsonObject();
                List<Ingredient> ings  = new ArrayList<>();
                for (Map.Entry<String, JsonElement> ie : ingMap.entrySet()) {
                    String id  = ie.getKey();
                    // getAsInt throws on a non-numeric value, which ends the whole load at the
                    // catch below; a zero quantity is accepted as is.
                    int    qty = ie.getValue().getAsInt();
                    ings.add(new Ingredient(id, qty));
                }
                recipes.add(new Recipe(resultId, ings));
            }
            BazaarFlipMod.LOGGER.info("[RecipeRegistry] Loaded {} recipes", recipes.size());
        } catch (Exception ex) {
            BazaarFlipMod.LOGGER.error("[RecipeRegistry] load error: {}", ex.getMessage());
        }
    }
}
