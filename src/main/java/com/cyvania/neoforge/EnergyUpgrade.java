/*
 * Upgrade item that registers with the Refined Storage upgrade registry, stacks to 64, shows a
 * translated help text and reports zero energy usage.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.upgrade.AbstractUpgradeItem;
import com.refinedmods.refinedstorage.common.api.upgrade.UpgradeItem;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class EnergyUpgrade extends AbstractUpgradeItem implements UpgradeItem {
    private static final Component INSTALLATION = IdentifierUtil.createTranslation("item", "omni_energy.help");

    public EnergyUpgrade() {
        super(
                new Item.Properties().stacksTo(64),
                RefinedStorageApi.INSTANCE.getUpgradeRegistry(),
                INSTALLATION
        );
    }

    /**
     * This upgrade reports no energy cost to whatever queries it.
     */
    public long getEnergyUsage() {
        return 0;
    }
}
