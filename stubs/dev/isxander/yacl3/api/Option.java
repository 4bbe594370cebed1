// Stand-in for YACL's option: a name, a binding to the live value and a controller that says
// which values may be set. A value set on the screen waits until Save applies it.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public final class Option<T> {
    private final class_2561 name;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final ControllerBuilder<T> controller;
    private T pending;

    private Option(class_2561 name, Supplier<T> getter, Consumer<T> setter,
                   Function<Option<T>, ControllerBuilder<T>> controller) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
        this.controller = controller.apply(this);
    }

    public static <T> Builder<T> createBuilder() { return new Builder<>(); }

    public class_2561 name() { return name; }

    public ControllerBuilder<T> controller() { return controller; }

    /** The value shown: a pending one, else the live value. */
    public T pendingValue() { return pending != null ? pending : getter.get(); }

    /** Reads a value through the controller, which refuses one out of its range or list. */
    public void requestSet(String text) { pending = controller.parse(text); }

    /** Writes a pending value into the live one. */
    public void applyValue() {
        if (pending != null) setter.accept(pending);
        pending = null;
    }

    public static final class Builder<T> {
        private class_2561 name;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(class_2561 name) { this.name = name; return this; }

        public Builder<T> description(OptionDescription description) { return this; }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() { return new Option<>(name, getter, setter, controller); }
    }
}
