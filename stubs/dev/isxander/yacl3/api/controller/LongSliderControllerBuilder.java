// Stand-in for YACL's long slider.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class LongSliderControllerBuilder extends SliderControllerBuilder<Long, LongSliderControllerBuilder> {
    private LongSliderControllerBuilder() { super(Long::valueOf); }

    /**
     * The option passed in is ignored here; YACL binds it.
     */
    public static LongSliderControllerBuilder create(Option<Long> option) { return new LongSliderControllerBuilder(); }
}
