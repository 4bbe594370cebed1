package dev.jallaria.craft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A recipe: a result item (with its produced quantity) made by consuming
 * a set of ingredients, each with its quantity.
 */
public class Recipe {
    private final String resultId;
    private final long   resultQty;
    private final Map<String, Long> ingredients;   // insertion-ordered copy (LinkedHashMap)

    public Recipe(String resultId, long resultQty, Map<String, Long> ingredients) {
        this.resultId    = resultId;
        this.resultQty   = resultQty;
        // A copy, so later changes to the caller's map do not reach this recipe; insertion order
        // is kept.
        this.ingredients = new LinkedHashMap<>(ingredients);
    }

    public String getResultId()                  { return resultId; }
    public long   getResultQty()                 { return resultQty; }
    /**
     * Returns the internal map itself, so callers' edits change this recipe.
     */
    public Map<String, Long> getIngredients()    { return ingredients; }
}
