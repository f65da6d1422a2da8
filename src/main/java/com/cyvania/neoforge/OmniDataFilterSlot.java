/*
 * A menu filter slot that works out, each time a stack is placed, which fluid the stack holds in
 * its first tank or whether it is an item container that can give up an item. The slot also
 * carries public fields for menu position, a tag, dirty and hovered flags and command data, which
 * are read and written directly. Pickup is always allowed.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.containermenu.FilterSlot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Only set recomputes fluid and isContainer; the other public fields change only through direct
 * writes or the small setters.
 */
public class OmniDataFilterSlot extends FilterSlot {
    private boolean toggleMode = false;
    private long lastSetTime = 0;
    private static final long COOLDOWN_MS = 300;
    public int menuIndex =0;
    public String tag ="";
    public FluidStack fluid;
    public boolean isContainer =false;
    public boolean dirty =true;
    public boolean hovered =false;
    public OmniCommandData data;
    public int getDataIndex(){
        return this.dataIndex;
    }
    public void setMenuIndex(int i){
        this.menuIndex = i;
    }
    /**
     * fluid starts as EMPTY, the same value set leaves for an empty stack.
     */
    public OmniDataFilterSlot(Container container, int index, int x, int y, int dataIndex) {
        super(container, index, x, y);
        this.dataIndex=dataIndex;
        this.fluid=FluidStack.EMPTY;
    }
    public void setTag(String s){
        tag=s;

    }

    public int dataIndex=0;
    @Override
    public void set(ItemStack stack) {
        // Reset first so that an empty stack, or one with no fluid capability, leaves the fluid as
        // EMPTY and the slot no container.
        fluid=FluidStack.EMPTY;
        isContainer=false;
        if(!stack.isEmpty()) {
            // The fluid capability is checked first, so a stack with a fluid handler is never
            // treated as an item container.
            IFluidHandlerItem tank = Capabilities.FluidHandler.ITEM.getCapability(stack, null);
            isContainer=false;
            if (tank != null) {
                // Only tank 0 is read; a handler reporting zero tanks leaves fluid EMPTY.
                if(tank.getTanks()>0)
                    fluid = tank.getFluidInTank(0);
            } else {
                fluid=FluidStack.EMPTY;
                IItemHandler handler = Capabilities.ItemHandler.ITEM.getCapability(stack, null);
                if (handler != null) {
                    for (int j = 0; j < handler.getSlots(); j++) {
                        // A simulated extraction tests whether one item could come out of slot j
                        // without removing it; any slot that can yield marks the stack as a
                        // container.
                        ItemStack extracted = handler.extractItem(j, 1, true);
                        if (!extracted.isEmpty()) {
                            isContainer = true;
                            handler.getStackInSlot(j).setCount(1);
                        }
                    }
                }
            }
        }

            // The stack is stored after fluid and isContainer are settled, empty stacks included.
            super.set(stack);

    }

    @Override
    public boolean mayPickup(Player player) {
        return true;  // Allow normal pickups
    }
}
