// Stand-in for NeoForge's FluidType: a fluid's shared properties, here its description.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

/**
 * Keeps only the description id, while NeoForge's FluidType also holds density, viscosity and
 * more.
 */
public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    public static final class Properties {
        private String descriptionId;

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }
    }
}
