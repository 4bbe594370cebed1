// Stand-in for YACL's generated settings screen: it lists the options with their values, sets
// one within its controller's range or list, and Save applies the set values and runs the
// save callback.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;

public class YACLScreen extends class_437 {
    private final YetAnotherConfigLib config;

    public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
        super(config.title());
        this.config = config;
    }

    public List<Option<?>> options() {
        List<Option<?>> all = new ArrayList<>();
        for (ConfigCategory c : config.categories()) all.addAll(c.options());
        return all;
    }

    /** Sets the option of that name; throws IllegalArgumentException for an unknown name or a refused value. */
    public void set(String name, String value) {
        for (Option<?> o : options()) {
            if (o.name().getString().equalsIgnoreCase(name.trim())) { o.requestSet(value); return; }
        }
        throw new IllegalArgumentException("No option named " + name.trim());
    }

    public void save() {
        for (Option<?> o : options()) o.applyValue();
        config.saveFunction().run();
    }
}
