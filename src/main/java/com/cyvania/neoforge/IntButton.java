/*
 * Button that always draws the one sprite chosen by its fixed value and passes presses to a
 * handler that receives the button itself. It also carries a mutable index for its owner to read.
 * When dropdownVisible is set, the buttons in dropdownButtons are drawn before the sprite.
 */
package com.cyvania.neoforge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IntButton extends Button {

    private final int value;
    private final Consumer<IntButton> onPressHandler;
    private final ResourceLocation[] sprites;
    private final List<Button> dropdownButtons = new ArrayList<>();
    private boolean dropdownVisible = false;
    /**
     * Separate from value; set in the constructor and by setIndex, and only read through getIndex.
     */
    private int index = 0;

    public IntButton(int x, int y, int width, int height, int value, Component text, Consumer<IntButton> onPressHandler, ResourceLocation[] sprites,int index) {
        // The base press action is empty because onPress is overridden to call onPressHandler
        // instead.
        super(x, y, width, height, text, b -> {
        }, Button.DEFAULT_NARRATION);
        this.value = value;
        this.onPressHandler = onPressHandler;
        this.sprites = sprites;
        this.index = index;

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (dropdownVisible) {
            for (Button btn : dropdownButtons) {
                btn.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
        // value indexes sprites directly, so it must be within the array; it is final, so the
        // sprite never changes.
        ResourceLocation location = sprites[value];
        guiGraphics.blitSprite(location, getX(), getY(), width, height);


    }

    @Override
    public void onPress() {
        // A null handler makes pressing the button do nothing.
        if (onPressHandler != null) {
            onPressHandler.accept(this);
        }
    }
}
