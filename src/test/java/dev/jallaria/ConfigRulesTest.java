/*
 * Checks how ModConfig.load reads the config file: old default values are replaced and written
 * back, chosen values are kept, and a missing or empty file gives the defaults and is written
 * anew.
 */
package dev.jallaria;

import static org.junit.jupiter.api.Assertions.*;

import dev.jallaria.config.ModConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigRulesTest {
    static { Host.start(); }

    @AfterEach
    void reset() { Host.reset(); }

    @Test
    void oldDefaultsAreMigratedAndChosenValuesKept() throws Exception {
        // 10,000 and 60 count as old defaults and become 50,000 and 20, while the margin of 3.0
        // stays; below, 20,000 and 30 are kept as chosen.
        Files.writeString(Host.configFile(), "{\"minVolume\": 10000, \"bazaarRefreshSecs\": 60, \"minMarginPercent\": 3.0}");
        ModConfig cfg = ModConfig.load();
        assertEquals(50_000, cfg.minVolume);
        assertEquals(20, cfg.bazaarRefreshSecs);
        assertEquals(3.0, cfg.minMarginPercent);
        assertTrue(Files.readString(Host.configFile()).contains("\"minVolume\": 50000"));

        Files.writeString(Host.configFile(), "{\"minVolume\": 20000, \"bazaarRefreshSecs\": 30}");
        cfg = ModConfig.load();
        assertEquals(20_000, cfg.minVolume);
        assertEquals(30, cfg.bazaarRefreshSecs);
        assertSame(cfg, ModConfig.getInstance());
    }

    @Test
    void missingOrEmptyFileGivesDefaults() throws Exception {
        Files.deleteIfExists(Host.configFile());
        assertEquals(50_000, ModConfig.load().minVolume);
        assertTrue(Files.exists(Host.configFile()));
        // An empty file also gives the defaults and is overwritten, unlike broken JSON, which
        // JobsTest shows is left as it was.
        Files.writeString(Host.configFile(), "");
        assertEquals("MARGIN", ModConfig.load().sortMode);
        assertTrue(Files.readString(Host.configFile()).contains("\"sortMode\": \"MARGIN\""));
    }
}
