// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, clicks, shift-moves and change broadcast.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private int stateId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> list = NonNullList.create();
        for (Slot s : slots) list.add(s.getItem());
        return list;
    }

    public ContainerSynchronizer getSynchronizer() { return synchronizer; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack s = slots.get(i).getItem().copy();
            lastSlots.set(i, s);
            remoteSlots.set(i, s.copy());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, s);
        }
        remoteCarried = carried.copy();
        if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried);
    }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) lastSlots.set(i, now.copy());
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried);
        }
    }

    public int getStateId() { return stateId; }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public void slotsChanged(Container container) { broadcastChanges(); }

    public void clicked(int slotId, int button, ClickType type, Player player) { doClick(slotId, button, type, player); }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.getInventory();
        // Only PICKUP and QUICK_MOVE with button 0 or 1, and SWAP, do anything in this stub;
        // Minecraft also acts on CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            } else {
                // A negative slot ends the click here, while Minecraft drops the carried stack
                // when a PICKUP click lands outside the window.
                if (slotId < 0) return;
                pickup(slots.get(slotId), button, player);
            }
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack hot = inventory.getItem(button);
            ItemStack here = slot.getItem();
            if (hot.isEmpty() && here.isEmpty()) return;
            if (hot.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, here);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, here);
                }
            } else if (here.isEmpty()) {
                if (slot.mayPlace(hot)) {
                    slot.setByPlayer(hot);
                    inventory.setItem(button, ItemStack.EMPTY);
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hot)) {
                slot.setByPlayer(hot);
                inventory.setItem(button, here);
                slot.onTake(player, here);
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(n, Integer.MAX_VALUE, player);
                taken.ifPresent(t -> {
                    carried = t;
                    slot.onTake(player, t);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.setByPlayer(carried);
                    carried = old;
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                Optional<ItemStack> taken = slot.tryRemove(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                taken.ifPresent(t -> {
                    carried.grow(t.getCount());
                    slot.onTake(player, t);
                });
            }
        }
        slot.setChanged();
    }

    public void removed(Player player) {
        if (!player.level().isClientSide && !carried.isEmpty()) {
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }
}
