package com.cyvania.neoforge;

import com.cyvania.example.OmniGridExample;
import com.mojang.authlib.GameProfile;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.storage.ItemStorageVariant;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The stand-in world the tests play in: the mod started by the example's launch, a server level
 * with one player, and that player's client once attached. Close it after each test.
 */
final class TestWorld implements AutoCloseable {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;

    TestWorld() {
        OmniGridExample.launch();
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Steve"));
        server.getPlayerList().addPlayer(player);
        player.setPos(8.5, 1, 8.5);
    }

    LocalPlayer attachClient() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, new GameProfile(player.getUUID(), "Steve"));
        minecraft.setSingleplayerServer(server);
        return minecraft.player;
    }

    /**
     * A 1k item storage disk holding count of each item given, in pairs of item and count.
     */
    ItemStack disk(Object... itemsAndCounts) {
        ItemStack disk = new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE
                .getItemStorageDisk(ItemStorageVariant.ONE_K));
        var storage = ((StorageContainerItem) disk.getItem())
                .resolve(RefinedStorageApi.INSTANCE.getStorageRepository(level), disk).orElseThrow();
        for (int i = 0; i < itemsAndCounts.length; i += 2) {
            storage.insert(new ItemResource((Item) itemsAndCounts[i]), (Integer) itemsAndCounts[i + 1],
                    Action.EXECUTE, new PlayerActor("test"));
        }
        return disk;
    }

    /**
     * A charged grid item with the given disks in its first slots.
     */
    ItemStack gridItem(ItemStack... disks) {
        ItemStack grid = Items.INSTANCE.getOmniGrid().createAtEnergyCapacity();
        OmniUtilityInventory inventory = new OmniUtilityInventory((inv, slot) -> {
        }, 20);
        for (int i = 0; i < disks.length; i++) {
            inventory.setItem(i, disks[i]);
        }
        OmniGridBlockItem.setDiskInventory(grid, inventory, level.registryAccess());
        return grid;
    }

    /**
     * Places the grid item by sneak-using it on the top of a stone block at pos, as the player
     * does, and returns where the grid stands.
     */
    BlockPos placeGrid(ItemStack grid, BlockPos pos) {
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, grid);
        player.setShiftKeyDown(true);
        player.gameMode.useItemOn(player, level, grid, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
        return pos.relative(Direction.UP);
    }

    AbstractOmniGridEntity grid(BlockPos pos) {
        return (AbstractOmniGridEntity) level.getBlockEntity(pos);
    }

    @Override
    public void close() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.screen = null;
        minecraft.player = null;
        minecraft.level = null;
        minecraft.setSingleplayerServer(null);
        minecraft.keysDown.clear();
        com.refinedmods.refinedstorage.common.content.KeyMappings.INSTANCE.setClearCraftingGridMatrixToNetwork(null);
        OmniTransferEffect.clientEffects.clear();
    }
}
