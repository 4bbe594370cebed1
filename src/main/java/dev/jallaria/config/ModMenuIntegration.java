/*
 * Gives Mod Menu a factory that builds the settings screen over the parent screen it supplies.
 */
package dev.jallaria.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ModConfig::buildScreen;
    }
}
