// Stand-in for NeoForge's ModelEvent: the geometry loader registration.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    public static class RegisterGeometryLoaders extends ModelEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            // A repeated key replaces the earlier loader, where NeoForge throws.
            loaders.put(key, loader);
        }

        public Map<ResourceLocation, IGeometryLoader<?>> getLoaders() {
            return loaders;
        }
    }
}
