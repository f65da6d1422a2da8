// Stand-in for Refined Storage's API entry point: storage repositories, upgrades, energy items, slot references.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.support.energy.EnergyItemHelper;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceFactory;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReferenceHandlerItem;
import com.refinedmods.refinedstorage.common.api.upgrade.UpgradeRegistry;
import com.refinedmods.refinedstorage.common.support.energy.ItemBlockEnergyStorage;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.slotreference.InventorySlotReference;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class RefinedStorageApi {
    public static final RefinedStorageApi INSTANCE = new RefinedStorageApi();

    // One repository per server (shared by its levels), or per level without a server.
    private final Map<Object, StorageRepository> repositories = new WeakHashMap<>();
    private final UpgradeRegistry upgradeRegistry = new UpgradeRegistry();
    private final EnergyItemHelper energyItemHelper = new EnergyItemHelper();
    private final ResourceFactory itemResourceFactory = stack -> stack.isEmpty()
            ? Optional.empty()
            : Optional.of(new ResourceAmount(ItemResource.ofItemStack(stack), stack.getCount()));

    private RefinedStorageApi() {
    }

    /**
     * Repositories here are kept in memory only, keyed weakly by server or level; Refined Storage
     * keeps its storage repository as saved data in the world, so disk contents outlast a restart.
     */
    public StorageRepository getStorageRepository(Level level) {
        Object owner = level.getServer() != null ? level.getServer() : level;
        return repositories.computeIfAbsent(owner, o -> new StorageRepository());
    }

    // The client sees the integrated server's repository.
    public StorageRepository getClientStorageRepository() {
        Object server = Minecraft.getInstance().getSingleplayerServer();
        // Without an integrated server each call here gives a new, empty repository, while Refined
        // Storage's client repository caches storage info that it asks the server for.
        return server == null ? new StorageRepository() : repositories.computeIfAbsent(server, o -> new StorageRepository());
    }

    public UpgradeRegistry getUpgradeRegistry() {
        return upgradeRegistry;
    }

    public EnergyItemHelper getEnergyItemHelper() {
        return energyItemHelper;
    }

    public ResourceFactory getItemResourceFactory() {
        return itemResourceFactory;
    }

    public EnergyStorage asBlockItemEnergyStorage(EnergyStorage energyStorage, ItemStack stack,
                                                  BlockEntityType<?> blockEntityType) {
        return new ItemBlockEnergyStorage(energyStorage, stack, blockEntityType);
    }

    public SlotReference createInventorySlotReference(Player player, InteractionHand hand) {
        return new InventorySlotReference(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : 40);
    }

    // Finds the first inventory slot holding one of the items and uses it on the server side.
    public void useSlotReferencedItem(Player player, Item... items) {
        // This stub finds the player on the integrated server and uses the item there directly,
        // where Refined Storage sends the found slot reference to the server in a packet.
        ServerPlayer serverPlayer = player instanceof ServerPlayer sp ? sp
                : Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer == null) {
            return;
        }
        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
            ItemStack stack = serverPlayer.getInventory().getItem(i);
            if (Arrays.asList(items).contains(stack.getItem()) && stack.getItem() instanceof SlotReferenceHandlerItem handler) {
                handler.use(serverPlayer, stack, new InventorySlotReference(i));
                return;
            }
        }
    }

    public ResourceLocation getCreativeModeTabId() {
        return IdentifierUtil.createIdentifier("general");
    }
}
