// Stand-in for FML's ModConfig: the config types a mod can register.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
