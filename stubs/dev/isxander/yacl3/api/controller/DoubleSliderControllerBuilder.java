// Stand-in for YACL's double slider.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class DoubleSliderControllerBuilder extends SliderControllerBuilder<Double, DoubleSliderControllerBuilder> {
    private DoubleSliderControllerBuilder() { super(Double::valueOf); }

    /**
     * The option passed in is ignored here; YACL binds it.
     */
    public static DoubleSliderControllerBuilder create(Option<Double> option) { return new DoubleSliderControllerBuilder(); }
}
