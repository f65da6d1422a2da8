/*
 * Defines an item that stacks to 64 and whose tooltip shows a help panel built from one translated
 * text key.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class OmniAssembly extends Item {
    private static final Component INSTALLATION = IdentifierUtil.createTranslation("item", "omni_template.help");

    public OmniAssembly() {
        super(new Properties().stacksTo(64));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Every stack returns a panel around the same shared component, so the help text never
        // depends on the stack's contents.
        return Optional.of(new HelpTooltipComponent(INSTALLATION));
    }
}
