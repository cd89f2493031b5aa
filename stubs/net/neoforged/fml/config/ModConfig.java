/* Stand-in for NeoForge's ModConfig (the loader is not served): the kinds of config file. */
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private ModConfig() {}
}
