// Stand-in for Minecraft's ServerAdvancementManager: the advancements the server knows, by id.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> byId = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) { return byId.get(id); }
}
