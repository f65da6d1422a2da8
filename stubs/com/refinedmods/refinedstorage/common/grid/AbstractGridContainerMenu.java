// Stand-in for Refined Storage's AbstractGridContainerMenu: player inventory slots, the grid view repository, grid insert/extract, property sync.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.EmptyGridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridWatcher;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;
import com.refinedmods.refinedstorage.api.storage.TrackedResourceAmount;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.grid.view.FluidGridResource;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.containermenu.ClientProperty;
import com.refinedmods.refinedstorage.common.support.containermenu.FilterSlot;
import com.refinedmods.refinedstorage.common.support.containermenu.Property;
import com.refinedmods.refinedstorage.common.support.containermenu.PropertyType;
import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlot;
import com.refinedmods.refinedstorage.common.support.containermenu.ServerProperty;
import com.refinedmods.refinedstorage.common.support.packet.c2s.C2SPackets;
import com.refinedmods.refinedstorage.common.support.packet.s2c.S2CPackets;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.resource.ResourceTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractGridContainerMenu extends AbstractContainerMenu implements GridWatcher {
    protected final Inventory playerInventory;
    @Nullable
    protected SlotReference disabledSlot;
    @Nullable
    private final CraftingGrid grid;
    private final ResourceRepository<GridResource> repository = new ResourceRepositoryImpl<>(
            key -> key instanceof ItemResource item
                    ? new ItemGridResource(item) : new FluidGridResource((FluidResource) key), Set.of());
    private final List<Property<?>> properties = new ArrayList<>();
    private boolean active;

    // Client side: the grid's state comes from the menu data.
    protected AbstractGridContainerMenu(MenuType<?> type, int syncId, Inventory playerInventory, GridData gridData) {
        super(type, syncId);
        this.playerInventory = playerInventory;
        this.grid = null;
        this.active = gridData.active();
        gridData.resources().forEach(r -> repository.update(r.resource(), r.amount()));
    }

    // Server side: watches the grid for changes.
    protected AbstractGridContainerMenu(MenuType<?> type, int syncId, Inventory playerInventory, CraftingGrid grid) {
        super(type, syncId);
        this.playerInventory = playerInventory;
        this.grid = grid;
        this.active = grid.isGridActive();
        grid.getResources(PlayerActor.class).forEach(t -> repository.update(
                t.resourceAmount().resource(), t.resourceAmount().amount()));
        grid.addWatcher(this, PlayerActor.class);
    }

    // Rebuilds the slots: the 27 main inventory slots, then the hotbar.
    public void resized(int playerInventoryY, int topYStart, int topYEnd) {
        slots.clear();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, playerInventoryY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, playerInventoryY + 58));
        }
    }

    // On the server, the view is refreshed from the grid first.
    public ResourceRepository<GridResource> getRepository() {
        if (grid != null) {
            // Refined Storage changes the view only through the resource updates it receives,
            // without reading the grid again here.
            repository.copyBackingList().getAll().forEach(r -> repository.update(r.resource(), -r.amount()));
            for (TrackedResourceAmount tracked : grid.getResources(PlayerActor.class)) {
                repository.update(tracked.resourceAmount().resource(), tracked.resourceAmount().amount());
            }
        }
        return repository;
    }

    public boolean isActive() {
        return active;
    }

    public void onResourceUpdate(ResourceKey resource, long change, @Nullable TrackedResource trackedResource) {
        repository.update(resource, change);
    }

    @Override
    public void onActiveChanged(boolean newActive) {
        this.active = newActive;
        Player client = Minecraft.getInstance().player;
        // The stub writes the new state straight into the local client's menu in singleplayer,
        // where Refined Storage sends the active state to the player in a packet.
        if (playerInventory.player instanceof ServerPlayer && client != null && client != playerInventory.player
                && client.containerMenu instanceof AbstractGridContainerMenu menu && menu.grid == null) {
            menu.onActiveChanged(newActive);
        }
    }

    @Override
    public void onChanged(ResourceKey resource, long change, @Nullable TrackedResource trackedResource) {
        if (resource instanceof PlatformResourceKey platformResource && playerInventory.player instanceof ServerPlayer sp) {
            S2CPackets.sendGridUpdate(sp, platformResource, change, trackedResource);
        }
    }

    // Puts the carried stack (or one of it) into the grid's storage; the client sends it to the server.
    public void onInsert(GridInsertMode mode, boolean tryAlternatives) {
        if (grid == null) {
            C2SPackets.sendGridInsert(mode, tryAlternatives);
            return;
        }
        if (getCarried().isEmpty()) {
            return;
        }
        // Only items from the cursor are inserted and tryAlternatives is ignored here; Refined
        // Storage uses it on the server to try other insertion strategies, such as fluid from a
        // carried container.
        operations(ResourceTypes.ITEM).insert(ItemResource.ofItemStack(getCarried()), mode, cursorSource());
    }

    // Takes a stack (or half) of the resource into the cursor or the player's inventory; the client sends it to
    // the server.
    public void onExtract(PlatformResourceKey resource, GridExtractMode mode, boolean cursor) {
        if (grid == null) {
            C2SPackets.sendGridExtract(resource, mode, cursor);
            return;
        }
        operations(resource.getResourceType())
                .extract(resource, mode, cursor ? cursorDestination() : inventoryDestination());
    }

    // An inactive grid, or none, moves nothing.
    private GridOperations operations(ResourceType type) {
        if (grid == null || !grid.isGridActive()) {
            return EmptyGridOperations.INSTANCE;
        }
        return grid.createOperations(type, (ServerPlayer) playerInventory.player);
    }

    private ExtractableStorage cursorSource() {
        return (resource, amount, action, actor) -> {
            ItemStack carried = getCarried();
            if (carried.isEmpty() || !resource.equals(ItemResource.ofItemStack(carried))) {
                return 0;
            }
            int taken = (int) Math.min(amount, carried.getCount());
            if (action == Action.EXECUTE) {
                carried.shrink(taken);
                setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
            }
            return taken;
        };
    }

    private InsertableStorage cursorDestination() {
        return (resource, amount, action, actor) -> {
            if (!(resource instanceof ItemResource item)) {
                return 0;
            }
            ItemStack carried = getCarried();
            boolean same = !carried.isEmpty() && item.equals(ItemResource.ofItemStack(carried));
            if (!carried.isEmpty() && !same) {
                return 0;
            }
            int max = item.toItemStack().getMaxStackSize();
            int inserted = (int) Math.min(amount, max - (same ? carried.getCount() : 0));
            if (action == Action.EXECUTE && inserted > 0) {
                setCarried(same ? carried.copyWithCount(carried.getCount() + inserted) : item.toItemStack(inserted));
            }
            return Math.max(0, inserted);
        };
    }

    private InsertableStorage inventoryDestination() {
        return (resource, amount, action, actor) -> {
            if (!(resource instanceof ItemResource item)) {
                return 0;
            }
            long remaining = amount;
            for (int i = 0; i < 36 && remaining > 0; i++) {
                ItemStack stack = playerInventory.getItem(i);
                boolean same = !stack.isEmpty() && item.equals(ItemResource.ofItemStack(stack));
                if (!stack.isEmpty() && !same) {
                    continue;
                }
                int room = item.toItemStack().getMaxStackSize() - (same ? stack.getCount() : 0);
                int put = (int) Math.min(room, remaining);
                if (put > 0 && action == Action.EXECUTE) {
                    playerInventory.setItem(i, same ? stack.copyWithCount(stack.getCount() + put) : item.toItemStack(put));
                }
                remaining -= Math.max(0, put);
            }
            return amount - remaining;
        };
    }

    // Shift-click: inventory stacks go into the grid's storage, other stacks into the inventory.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (player.level().isClientSide() || !slot.hasItem() || !canTransferSlot(slot)) {
            return ItemStack.EMPTY;
        }
        if (slot.container == playerInventory) {
            ExtractableStorage source = (resource, amount, action, actor) -> {
                int taken = (int) Math.min(amount, slot.getItem().getCount());
                if (action == Action.EXECUTE) {
                    slot.remove(taken);
                }
                return taken;
            };
            operations(ResourceTypes.ITEM)
                    .insert(ItemResource.ofItemStack(slot.getItem()), GridInsertMode.ENTIRE_RESOURCE, source);
        } else {
            ItemStack stack = slot.getItem().copy();
            playerInventory.add(stack);
            slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        }
        return ItemStack.EMPTY;
    }

    protected boolean canTransferSlot(Slot slot) {
        return true;
    }

    // Filter and resource slots take a copy of the carried stack (nothing is consumed); an empty hand clears them.
    // A number key can't swap the disabled slot away.
    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.SWAP && disabledSlot != null
                && disabledSlot.resolve(player).orElse(null) == player.getInventory().getItem(button)) {
            return;
        }
        Slot slot = slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
        if (slot instanceof ResourceSlot resourceSlot) {
            if (getCarried().isEmpty()) {
                resourceSlot.change((ResourceAmount) null);
            } else {
                resourceSlot.change(getCarried(), false);
            }
            return;
        }
        if (slot instanceof FilterSlot filterSlot) {
            if (getCarried().isEmpty()) {
                filterSlot.set(ItemStack.EMPTY);
            } else if (filterSlot.mayPlace(getCarried())) {
                filterSlot.set(getCarried().copyWithCount(1));
            }
            return;
        }
        super.clicked(slotId, button, type, player);
    }

    @Override
    public boolean stillValid(Player player) {
        return grid == null || grid.canMenuStayOpen(player);
    }

    @Override
    public void removed(Player player) {
        if (grid != null) {
            grid.removeWatcher(this);
        }
        super.removed(player);
    }

    protected void registerProperty(Property<?> property) {
        properties.add(property);
    }

    // Server side: property values not yet synced go to the client with the slot changes.
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        for (Property<?> property : properties) {
            if (property instanceof ServerProperty<?> server && server.isDirty()
                    && playerInventory.player instanceof ServerPlayer player) {
                S2CPackets.sendPropertyChange(player, property.getType().id(), serialize(server));
            }
        }
    }

    private static <T> int serialize(Property<T> property) {
        return property.getType().serializer().apply(property.getValue());
    }

    public void receivePropertyChangeFromServer(ResourceLocation id, int value) {
        for (Property<?> property : properties) {
            if (property.getType().id().equals(id) && property instanceof ClientProperty<?> client) {
                client.syncValue(value);
            }
        }
    }

    public void receivePropertyChangeFromClient(ResourceLocation id, int value) {
        for (Property<?> property : properties) {
            if (property.getType().id().equals(id)) {
                deserializeInto(property, value);
            }
        }
    }

    private static <T> void deserializeInto(Property<T> property, int value) {
        property.setValue(property.getType().deserializer().apply(value));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> Property<T> getProperty(PropertyType<T> type) {
        for (Property<?> property : properties) {
            if (property.getType().equals(type)) {
                return (Property<T>) property;
            }
        }
        return null;
    }

    @Nullable
    protected ResourceKey getResourceForAutocraftableHint(Slot slot) {
        return null;
    }

    public boolean isLargeSlot(Slot slot) {
        return false;
    }
}
