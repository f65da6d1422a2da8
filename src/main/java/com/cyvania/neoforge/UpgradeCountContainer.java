/*
 * Four-slot container that shows the upgrade counts held in the block entity's OmniCommandData as
 * item stacks. The block entity's int array holds the real counts. Each write caps the count,
 * stores it through writeBE, and only then sets the visible slot. Removals read counts from the
 * array rather than from the slot. resyncFromBE refreshes all slots from the array.
 */
package com.cyvania.neoforge;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class UpgradeCountContainer extends SimpleContainer {
    private static final int SIZE = 4;
    private static final int CAP = 3;

    private final InWorldOmniGrid grid;

    public UpgradeCountContainer(InWorldOmniGrid grid) {
        super(SIZE);
        this.grid = grid;
        resyncFromBE();
    }

    private OmniCommandData data() {
        return grid.getBlockEntity().getOmniData();
    }

    private int[] upgrades() {
        return data().getUpgrades();
    }

    /**
     * The slot index fixes the item: 0 is speed, 1 is stack, 2 is range and 3 is omni energy. A
     * count of zero or less, or any other index, yields an empty stack.
     */
    private static ItemStack stackForIndex(int idx, int count) {
        if (count <= 0) return ItemStack.EMPTY;
        return switch (idx) {
            case 0 -> new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), count);
            case 1 -> new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), count);
            case 2 -> new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), count);
            case 3 -> new ItemStack(Items.INSTANCE.getOmniEnergy(), count);
            default -> ItemStack.EMPTY;
        };
    }

    private static boolean isValidForIndex(int idx, ItemStack st) {
        // Empty stacks pass for every index, so clearing a slot through setItem is allowed and
        // stores zero.
        if (st.isEmpty()) return true;
        return switch (idx) {
            case 0 -> st.is(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade());
            case 1 -> st.is(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade());
            case 2 -> st.is(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade());
            case 3 -> st.is(Items.INSTANCE.getOmniEnergy());
            default -> false;
        };
    }

    private static int cap(int count) {
        return Math.min(count, CAP);
    }

    // ---- BE write-through ----
    private void writeBE(int idx, int newCount) {
        OmniCommandData data = data();
        int[] arr = data.getUpgrades();
        arr[idx] = newCount;
        data.setUpgrades(arr);
        // The controller is updated and the block entity is marked changed, so the new count gets
        // saved.
        grid.getBlockEntity().updateOmniController(data);
        grid.getBlockEntity().setChanged();
    }

    // ---- Slot <-> counter mirror sync ----
    public void resyncFromBE() {
        int[] arr = upgrades();
        for (int i = 0; i < SIZE; i++) {
            // super.setItem bypasses the overridden setItem, so rebuilding the view never writes
            // back to the block entity. The array must hold at least four entries.
            super.setItem(i, stackForIndex(i, arr[i]));
        }
        setChanged();
    }

    // ---- Container overrides ----
    @Override
    public int getMaxStackSize() { return CAP; }

    @Override
    public int getMaxStackSize(ItemStack stack) { return CAP; }

    @Override
    public boolean canPlaceItem(int idx, ItemStack stack) {
        return isValidForIndex(idx, stack);
    }

    @Override
    public void setItem(int idx, ItemStack stack) {
        if (!isValidForIndex(idx, stack)) return; // ignore invalid
        // Example: placing five speed upgrades in slot 0 stores 3 and shows a stack of 3.
        int newCount = cap(stack.getCount());
        writeBE(idx, newCount);                 // <-- persist
        super.setItem(idx, stackForIndex(idx, newCount)); // mirror (visual only)
    }

    @Override
    public ItemStack removeItem(int idx, int amount) {
        if (amount <= 0) return ItemStack.EMPTY;
        // Example: with 3 stored and an amount of 2, take is 2, the block entity keeps 1 and a
        // stack of 2 is returned. idx must lie in 0..3.
        int current = upgrades()[idx];
        int take = Math.min(amount, current);
        if (take <= 0) return ItemStack.EMPTY;

        int remain = current - take;
        writeBE(idx, remain);                   // <-- persist
        super.setItem(idx, stackForIndex(idx, remain));
        return stackForIndex(idx, take);
    }

    @Override
    public ItemStack removeItemNoUpdate(int idx) {
        int current = upgrades()[idx];
        if (current <= 0) return ItemStack.EMPTY;
        writeBE(idx, 0);
        super.setItem(idx, ItemStack.EMPTY);
        return stackForIndex(idx, current);
    }

    @Override
    public void clearContent() {
        writeBE(0, 0); writeBE(1, 0); writeBE(2, 0); writeBE(3, 0);
        for (int i = 0; i < SIZE; i++) super.setItem(i, ItemStack.EMPTY);
        setChanged();
    }
}
