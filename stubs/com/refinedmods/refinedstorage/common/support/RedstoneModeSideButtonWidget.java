// Stand-in for Refined Storage's RedstoneModeSideButtonWidget: a side button stepping a menu's redstone mode property (ignore, high, low).
package com.refinedmods.refinedstorage.common.support;

import com.refinedmods.refinedstorage.common.support.containermenu.Property;
import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

public class RedstoneModeSideButtonWidget extends AbstractSideButtonWidget {
    public RedstoneModeSideButtonWidget(Property<RedstoneMode> property) {
        super(button -> property.setValue(RedstoneMode.values()[(property.getValue().ordinal() + 1) % 3]));
    }
}
