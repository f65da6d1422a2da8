/*
 * Item type for the omni upgrade that stacks to 64. Its tooltip image is a help component showing
 * one translated installation text.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class OmniUpgrade extends Item {
    /**
     * Built once and shared by every stack's tooltip.
     */
    private static final Component INSTALLATION = IdentifierUtil.createTranslation("item", "omni_upgrade.help");

    public OmniUpgrade() {
        super(new Properties().stacksTo(64));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(final ItemStack stack) {
        return Optional.of(new HelpTooltipComponent(INSTALLATION));
    }
}
