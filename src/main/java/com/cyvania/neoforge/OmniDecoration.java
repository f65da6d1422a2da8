/*
 * A plain item that stacks to 64 and whose tooltip shows a help component built from a translated
 * help text.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class OmniDecoration extends Item {

    /**
     * Built once and shared by every tooltip, from the item category and the help key.
     */
    private static final Component INSTALLATION = IdentifierUtil.createTranslation("item", "omni_deco.help");


    public OmniDecoration() {
        super(new Properties().stacksTo(64));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new HelpTooltipComponent(INSTALLATION));
    }
}
