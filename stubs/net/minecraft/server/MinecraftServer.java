// Stand-in for Minecraft's integrated server: one overworld, its players, recipes and advancements.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ServerLevel overworld;
    private int tickCount;

    public MinecraftServer() { this.overworld = new ServerLevel(this); }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public RegistryAccess registryAccess() { return overworld.registryAccess(); }

    /**
     * Only the counter and the one level advance here; Minecraft's server tick also handles
     * connections, the player list and autosaves.
     */
    public void tickServer() {
        tickCount++;
        overworld.tick();
    }
}
