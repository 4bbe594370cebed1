/*
 * Exposes the screen's focused-slot field to other code through a mixin accessor.
 */
package dev.jallaria.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor: expose the focused slot in HandledScreen.
 */
@Mixin(class_465.class)
public interface HandledScreenAccessor {

    /**
     * The result may be null, as the annotation marks, so callers must check it.
     */
    @Accessor("field_2787")
    @Nullable
    class_1735 bazaarflip$getFocusedSlot();
}
