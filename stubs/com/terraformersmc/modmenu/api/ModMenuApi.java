// Stand-in for Mod Menu's entrypoint type ("modmenu" in fabric.mod.json).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory of the mod's config screen. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
