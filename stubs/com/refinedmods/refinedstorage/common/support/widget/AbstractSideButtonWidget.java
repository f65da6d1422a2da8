// Stand-in for Refined Storage's AbstractSideButtonWidget: an 18x18 button at the side of a screen (nothing drawn).
package com.refinedmods.refinedstorage.common.support.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class AbstractSideButtonWidget extends Button {
    protected AbstractSideButtonWidget(Button.OnPress pressAction) {
        super(0, 0, 18, 18, Component.literal(""), pressAction, DEFAULT_NARRATION);
    }
}
