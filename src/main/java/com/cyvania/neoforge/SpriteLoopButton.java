/*
 * A clickable widget that cycles through a fixed array of sprites: left click moves the index
 * forward, right click moves it back, both wrapping around, and then the press handler receives
 * the button. Rendering draws a background sprite, then either the current sprite or, for type 0
 * with a nonzero value, the first sprite with a half-transparent selection overlay. A colour slot
 * tints the drawing, and the disabled flag darkens it. Tooltip names, once set, match the sprites
 * one to one and are looked up by the current index.
 */
package com.cyvania.neoforge;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SpriteLoopButton extends AbstractWidget {

    /**
     * Index into sprites, kept within 0 to sprites.length - 1 by setValue and mouseClicked.
     */
    private int value = 0;
    private final ResourceLocation[] sprites;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean disabled = false;

    public boolean isUseAnySprites() {
        return useAnySprites;
    }

    public void setUseAnySprites(boolean useAnySprites) {
        this.useAnySprites = useAnySprites;
    }

    private boolean useAnySprites = false;

    public ResourceLocation[] getAnySprites() {
        return anySprites;
    }

    public void setAnySprites(ResourceLocation[] anySprites) {
        this.anySprites = anySprites;
    }
    /**
     * -1 means no tint; any value above -1 is passed to ClientModInitializer.getColorForSlot in
     * renderWidget.
     */
    public int colorslot = -1;
    private ResourceLocation[] anySprites;
    private final Consumer<SpriteLoopButton> onPressHandler;
    private int dataIndex = 0;
    /**
     * Type 0 makes a nonzero value draw sprites[0] with the selection overlay; type 1 skips that
     * overlay when no colour slot is set.
     */
    private int type = 0;
    private boolean lastSelected = false;
    private String[] tooltipNames;

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    private int identifier = 0;

    public ResourceLocation[] getSprites() {
        return sprites;
    }

    public SpriteLoopButton(int x, int y, int width, int height, ResourceLocation[] sprites, int dataIndex,
            Consumer<SpriteLoopButton> onPressHandler, int type, int identifier) {
        super(x, y, width, height, Component.empty());
        // An empty array is rejected because rendering indexes sprites[value] and setValue takes a
        // modulo by the length, which would divide by zero.
        if (sprites == null || sprites.length == 0) {
            throw new IllegalArgumentException("Sprite array cannot be null or empty");
        }
        this.dataIndex = dataIndex;
        this.sprites = sprites;
        this.onPressHandler = onPressHandler;
        this.type = type;
        this.identifier = identifier;
    }

    public int getValue() {
        return value;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setLastSelected(boolean lastSelected) {
        this.lastSelected = lastSelected;
    }

    public boolean getLastSelected() {
        return lastSelected;
    }

    /**
     * For example, with 4 sprites, -1 gives (-1 % 4 + 4) % 4 = 3, and 9 gives 1.
     */
    public void setValue(int value) {
        // wrap into the sprite index range, also for negative values
        this.value = ((value % sprites.length) + sprites.length) % sprites.length;
    }

    public void setTooltipNames(String[] tooltipNames) {
        // Requiring equal lengths keeps getTooltipName's index in range for every sprite index.
        if (tooltipNames == null || tooltipNames.length != sprites.length) {
            throw new IllegalArgumentException(
                    "Tooltip array must not be null and must match the number of sprites (" + sprites.length + ")");
        }
        this.tooltipNames = tooltipNames;
    }

    /**
     * setTooltipNames must be called first; otherwise tooltipNames is null and this throws.
     */
    public String getTooltipName() {
        int index = value;
        if (index >= tooltipNames.length) {
            index = tooltipNames.length - 1;
        }
        return tooltipNames[index];
    }

    public String[] getTooltipNames() {
        return tooltipNames;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // With 3 sprites and value 2, a left click gives 0; any other mouse button leaves the
        // value unchanged but still fires the handler and the sound.
        if (this.isMouseOver(mouseX, mouseY)) {
            if (button == 0) {
                value++;
                if (value >= sprites.length) {
                    value = 0;
                }
            } else if (button == 1) {
                value--;
                // rightClick is true only while onPressHandler runs, so the handler can tell the
                // direction of the step; it is reset right after.
                rightClick = true;
                if (value < 0) {
                    value = sprites.length - 1;
                }
            }
            onPressHandler.accept(this);
            rightClick = false;
            playDownSound(Minecraft.getInstance().getSoundManager());
            return true;
        }
        return false;
    }

    public boolean rightClick = false;

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Inactive widgets draw nothing at all, not even the disabled shade.
        if (!this.active)
            return;
        ResourceLocation sprite = sprites[value];
        if (sprite == null)
            return;

        // Selected means type 0 with a nonzero value on an enabled button, and it picks the colour
        // variant returned for the slot.
        boolean selected = type == 0 && value > 0 && !disabled;
        boolean fillRed = false;

        if (colorslot > -1) {
            int color = ClientModInitializer.getColorForSlot(colorslot, selected);

            // An unselected slot colour is washed out (brightened by half, then saturated
            // slightly), while a selected one is saturated first and then brightened slightly.
            if (!selected) {
                color = SpriteLoopButton.brightenColor(color, 0.5f);
                color = SpriteLoopButton.saturateColor(color, 0.2f);
            } else {
                color = SpriteLoopButton.saturateColor(color, 0.5f);
                color = SpriteLoopButton.brightenColor(color, 0.2f);
            }

            // The ARGB int is unpacked into 0–1 floats; alpha comes from the top byte, so a slot
            // colour with zero alpha draws the sprites invisibly.
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            float a = ((color >> 24) & 0xFF) / 255f;

            guiGraphics.setColor(r, g, b, a);

        } else {

            if (value > 0) {
                if (type != 1) {
                    fillRed = true;
                }

            } else {
                guiGraphics.setColor(1f, 1f, 1f, 1f);
            }
        }
        // The background sprite is drawn first, so the chosen sprite sits on top of it.
        guiGraphics.blitSprite(PCGIdentifierUtil.OmniIdentifier("widget/none"), getX(), getY(), width, height);
        // For type 0 a nonzero value shows sprites[0] marked by the overlay, not sprites[value].
        if (type == 0 && value > 0) {
            fillRed = true;

            guiGraphics.blitSprite(sprites[0], getX(), getY(), width, height);
        } else {
            guiGraphics.blitSprite(sprite, getX(), getY(), width, height);
        }

        if (fillRed) {

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // With blending on, depth testing off and a z shift of 500, the half-alpha selection
            // sprite draws over the button; both states are restored afterwards.
            RenderSystem.disableDepthTest();

            guiGraphics.pose().pushPose();

            guiGraphics.pose().translate(0f, 0f, 500f);

            guiGraphics.setColor(1f, 1f, 1f, 0.5f);

            guiGraphics.blitSprite(PCGIdentifierUtil.OmniIdentifier("widget/selection"), getX(), getY(), width, height);

            guiGraphics.pose().popPose();

            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
        // The colour is reset so that later drawing is not tinted by this widget.
        guiGraphics.setColor(1f, 1f, 1f, 1f);

        if (disabled) {
            // 0x80000000 is black at roughly half alpha, which dims the whole button.
            guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, 0x80000000);

        }

    }

    /**
     * Mixes each channel toward a weighted gray; for r=200, g=100, b=0 the gray is 119, so amount
     * 0.5 turns red into (int) 159.5 = 159.
     */
    private static int desaturateColor(int argb, float amount) {
        amount = Math.max(0f, Math.min(1f, amount));
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        float gray = 0.3f * r + 0.59f * g + 0.11f * b;

        int rr = (int) (r * (1 - amount) + gray * amount);
        int gg = (int) (g * (1 - amount) + gray * amount);
        int bb = (int) (b * (1 - amount) + gray * amount);

        return (a << 24) | (rr << 16) | (gg << 8) | bb;
    }

    /**
     * Pushes each channel away from the gray by a factor of 1 + amount and clamps to 0–255; with
     * red 200 and gray 119, amount 0.5 gives 240.
     */
    private static int saturateColor(int argb, float amount) {
        amount = Math.max(0f, Math.min(1f, amount));
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        float gray = 0.3f * r + 0.59f * g + 0.11f * b;

        int rr = (int) (gray + (r - gray) * (1 + amount));
        int gg = (int) (gray + (g - gray) * (1 + amount));
        int bb = (int) (gray + (b - gray) * (1 + amount));

        rr = Math.min(255, Math.max(0, rr));
        gg = Math.min(255, Math.max(0, gg));
        bb = Math.min(255, Math.max(0, bb));

        return (a << 24) | (rr << 16) | (gg << 8) | bb;
    }

    /**
     * Moves each channel toward 255 by the given fraction, so red 100 at 0.5 becomes 177; since
     * amount is clamped, the result cannot pass 255.
     */
    private static int brightenColor(int argb, float amount) {
        amount = Math.max(0f, Math.min(1f, amount));
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        int rr = (int) (r + (255 - r) * amount);
        int gg = (int) (g + (255 - g) * amount);
        int bb = (int) (b + (255 - b) * amount);

        return (a << 24) | (rr << 16) | (gg << 8) | bb;
    }

    /**
     * The message is the empty component set in the constructor, so the default narration has no
     * label text.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        this.defaultButtonNarrationText(narrationElementOutput);
    }
}
