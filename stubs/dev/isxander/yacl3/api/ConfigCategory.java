// Stand-in for YACL's config category: a named list of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public record ConfigCategory(class_2561 name, class_2561 tooltip, List<Option<?>> options) {

    public static Builder createBuilder() { return new Builder(); }

    public static final class Builder {
        private class_2561 name;
        private class_2561 tooltip;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(class_2561 name) { this.name = name; return this; }

        public Builder tooltip(class_2561 tooltip) { this.tooltip = tooltip; return this; }

        public Builder option(Option<?> option) { options.add(option); return this; }

        /**
         * This build accepts a null name, which YACL's category builder refuses.
         */
        public ConfigCategory build() { return new ConfigCategory(name, tooltip, List.copyOf(options)); }
    }
}
