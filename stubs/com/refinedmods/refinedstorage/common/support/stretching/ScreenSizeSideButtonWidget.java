// Stand-in for Refined Storage's ScreenSizeSideButtonWidget: the side button that changes a screen's size.
package com.refinedmods.refinedstorage.common.support.stretching;

import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

public class ScreenSizeSideButtonWidget extends AbstractSideButtonWidget {
    public ScreenSizeSideButtonWidget(Runnable onPress) {
        super(button -> onPress.run());
    }
}
