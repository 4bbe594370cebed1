// Stand-in for YACL's cycling list controller: one of its values.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.ArrayList;
import java.util.List;

public final class CyclingListControllerBuilder<T> implements ControllerBuilder<T> {
    private final List<T> values = new ArrayList<>();

    public static <T> CyclingListControllerBuilder<T> create(Option<T> option) { return new CyclingListControllerBuilder<>(); }

    public CyclingListControllerBuilder<T> values(Iterable<? extends T> values) {
        values.forEach(this.values::add);
        return this;
    }

    @Override
    public T parse(String text) {
        // Typed text is matched against each value's String.valueOf; YACL's cycling controller
        // instead steps through the values on click.
        for (T v : values) if (String.valueOf(v).equals(text.trim())) return v;
        throw new IllegalArgumentException(text.trim() + " is not one of " + allowed());
    }

    @Override
    public String allowed() { return values.toString(); }
}
