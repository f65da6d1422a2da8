// Stand-in for Refined Storage's AbstractUpgradeItem: an upgrade item with a help tooltip.
package com.refinedmods.refinedstorage.common.api.upgrade;

import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractUpgradeItem extends Item implements UpgradeItem {
    private final Component helpText;

    /**
     * The registry is ignored, so the tooltip holds only the help text, unlike Refined Storage's,
     * which also lists where the upgrade fits.
     */
    protected AbstractUpgradeItem(Item.Properties properties, UpgradeRegistry registry, Component helpText) {
        super(properties);
        this.helpText = helpText;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new HelpTooltipComponent(helpText));
    }
}
