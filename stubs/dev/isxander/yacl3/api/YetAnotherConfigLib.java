// Stand-in for YACL's config: a title, categories of options and a save callback, from which
// a real settings screen is generated.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class YetAnotherConfigLib {
    private final class_2561 title;
    private final List<ConfigCategory> categories;
    private final Runnable saveFunction;

    private YetAnotherConfigLib(class_2561 title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = categories;
        this.saveFunction = saveFunction;
    }

    public static Builder createBuilder() { return new Builder(); }

    public class_2561 title() { return title; }

    public List<ConfigCategory> categories() { return categories; }

    public Runnable saveFunction() { return saveFunction; }

    public class_437 generateScreen(class_437 parent) { return new YACLScreen(this, parent); }

    public static final class Builder {
        private class_2561 title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction = () -> {};

        public Builder title(class_2561 title) { this.title = title; return this; }

        public Builder category(ConfigCategory category) { categories.add(category); return this; }

        public Builder save(Runnable saveFunction) { this.saveFunction = saveFunction; return this; }

        /**
         * This build accepts a null title and an empty category list, both of which YACL's builder
         * refuses.
         */
        public YetAnotherConfigLib build() { return new YetAnotherConfigLib(title, List.copyOf(categories), saveFunction); }
    }
}
