// Stand-in for YACL's number sliders: a value within the range; the step is shown beside it.
package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

public abstract class SliderControllerBuilder<T extends Comparable<T>, B extends SliderControllerBuilder<T, B>>
        implements ControllerBuilder<T> {
    private final Function<String, T> reader;
    private T min;
    private T max;
    private T step;

    protected SliderControllerBuilder(Function<String, T> reader) { this.reader = reader; }

    @SuppressWarnings("unchecked")
    public B range(T min, T max) {
        this.min = min;
        this.max = max;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B step(T step) {
        this.step = step;
        return (B) this;
    }

    /**
     * Only the range is checked, so a value between steps is accepted, while YACL's slider moves
     * in whole steps.
     */
    @Override
    public T parse(String text) {
        T value = reader.apply(text.trim());
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0)
            throw new IllegalArgumentException(value + " is out of the range " + allowed());
        return value;
    }

    @Override
    public String allowed() { return min + ".." + max + " step " + step; }
}
