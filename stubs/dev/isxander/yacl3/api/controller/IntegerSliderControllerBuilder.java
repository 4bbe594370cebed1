// Stand-in for YACL's integer slider.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerSliderControllerBuilder extends SliderControllerBuilder<Integer, IntegerSliderControllerBuilder> {
    private IntegerSliderControllerBuilder() { super(Integer::valueOf); }

    /**
     * The option passed in is ignored here; YACL binds it.
     */
    public static IntegerSliderControllerBuilder create(Option<Integer> option) { return new IntegerSliderControllerBuilder(); }
}
