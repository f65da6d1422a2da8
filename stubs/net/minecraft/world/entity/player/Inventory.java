// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots, the offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) return selected;
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack have, ItemStack add) {
        return !have.isEmpty() && ItemStack.isSameItemSameComponents(have, add) && have.isStackable() && have.getCount() < getMaxStackSize(have);
    }

    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int target = slot != -1 ? slot : stack.isStackable() ? getSlotWithRemainingSpace(stack) : -1;
            if (target == -1) target = getFreeSlot();
            if (target == -1) break;
            ItemStack have = getItem(target);
            if (have.isEmpty()) {
                setItem(target, stack.split(getMaxStackSize(stack)));
            } else if (ItemStack.isSameItemSameComponents(have, stack) && have.getCount() < getMaxStackSize(have)) {
                int n = Math.min(stack.getCount(), getMaxStackSize(have) - have.getCount());
                have.grow(n);
                stack.shrink(n);
            } else {
                break;
            }
            if (slot != -1) break;
        }
        setChanged();
        // When nothing fits, Minecraft empties the stack of a player with infinite materials and
        // returns true; this stub returns false.
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        // Sends no slot packet; Minecraft's version, on the server, sends each changed slot to the
        // player as a PLAYER_INVENTORY slot update.
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return items;
        return slot < 40 ? armor : offhand;
    }

    private int indexFor(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    @Override public int getContainerSize() { return 41; }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) { return slot < 0 || slot > 40 ? ItemStack.EMPTY : listFor(slot).get(indexFor(slot)); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(listFor(slot), indexFor(slot), amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(listFor(slot), indexFor(slot)); }

    @Override public void setItem(int slot, ItemStack stack) { listFor(slot).set(indexFor(slot), stack); }

    @Override public void setChanged() { }

    @Override public boolean stillValid(Player p) { return p == player; }

    @Override
    public void clearContent() { for (NonNullList<ItemStack> l : compartments) l.clear(); }
}
