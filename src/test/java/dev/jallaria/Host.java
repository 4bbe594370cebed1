package dev.jallaria;

import com.sun.net.httpserver.HttpServer;

import dev.jallaria.config.ModConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import standin.StandInBazaarServer;
import standin.StandInClient;

/**
 * The mod loaded once for all tests, as a player runs it: the stand-in client loads it from
 * fabric.mod.json, and it fetches from the stand-in bazaar server on 127.0.0.1.
 */
final class Host {
    static final Path BAZAAR_FILE;
    static final String RENDER_BEFORE_DATA;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final StandInClient CLIENT;

    static {
        try {
            BAZAAR_FILE = Files.createTempFile("bazaar", ".json");
            Files.copy(Path.of(System.getProperty("stubs.dir"), "bazaar.json"), BAZAAR_FILE, StandardCopyOption.REPLACE_EXISTING);
            HttpServer server = StandInBazaarServer.start(BAZAAR_FILE, 0);
            System.setProperty("jallaria.bazaarEndpoint",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/skyblock/bazaar");
            Files.deleteIfExists(configFile());
            CLIENT = new StandInClient(new PrintStream(OUT, true, StandardCharsets.UTF_8));
            CLIENT.start();
            RENDER_BEFORE_DATA = type("open Bazaar", "wait 0.15", "render nodata.png", "close");
            long end = System.currentTimeMillis() + 15_000;
            while (BazaarFlipMod.getInstance().getCurrentFlips().isEmpty() && System.currentTimeMillis() < end)
                Thread.sleep(100);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    /** Loads the mod, once, before a test class touches any of its classes. */
    static void start() {}

    static Path configFile() { return FabricLoader.getInstance().getConfigDir().resolve("jallaria.json"); }

    /** Types the lines into the client; returns what it printed meanwhile. */
    static synchronized String type(String... lines) {
        try {
            synchronized (OUT) { OUT.reset(); }
            for (String line : lines) CLIENT.type(line);
            synchronized (OUT) { return OUT.toString(StandardCharsets.UTF_8); }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the start: no screen, default config and a fresh config file. */
    static void reset() {
        type("close", "wait 0.15");
        try {
            Files.deleteIfExists(configFile());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ModConfig.load();
    }

    /** The x and y of the first drawn text that starts with prefix, from a render's output. */
    static int[] textAt(String output, String prefix) {
        Matcher m = Pattern.compile("text (-?\\d+),(-?\\d+): " + Pattern.quote(prefix)).matcher(output);
        if (!m.find()) throw new AssertionError("No text '" + prefix + "' in:\n" + output);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** Clicks on the first drawn text that starts with prefix. */
    static String clickText(String renderOutput, String prefix) {
        int[] at = textAt(renderOutput, prefix);
        return type("click " + (at[0] + 2) + " " + (at[1] + 2), "wait 0.15");
    }
}
