// Stand-in for Minecraft's ItemEntity: a stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.width = 0.25f;
        this.height = 0.25f;
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    /**
     * Unlike Minecraft's, this tick does no movement, merging or despawn timer.
     */
    @Override
    public void tick() {
        if (pickupDelay > 0) pickupDelay--;
        if (item.isEmpty()) discard();
    }
}
