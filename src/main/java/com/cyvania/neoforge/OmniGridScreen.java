/*
 * Client screen for a grid menu that combines a crafting grid, storage buttons and command slots,
 * each slot backed by an OmniCommand in the menu's client data. Clicking a command slot with an
 * empty cursor calls SelectSlot, which records the slot, opens the transfer panel and loads the
 * command into SpriteLoopButtons. Each button callback edits the command and pushes it back
 * through updateCommandSlot and syncSlot. The transferPanel flag is the state most methods read:
 * it picks the background texture, hides crafting and command slots, and decides which buttons are
 * active. init rebuilds every widget and button list on each resize, and getConfigTooltip builds
 * tooltips from the same command data.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.content.KeyMappings;
import com.refinedmods.refinedstorage.common.support.ResourceSlotRendering;
import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlot;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.stretching.ScreenSizeSideButtonWidget;
import com.refinedmods.refinedstorage.common.support.tooltip.HelpClientTooltipComponent;
import com.refinedmods.refinedstorage.common.support.tooltip.SmallTextClientTooltipComponent;
import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;
import com.refinedmods.refinedstorage.common.support.widget.ProgressWidget;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.fluids.FluidStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.cyvania.neoforge.PCGIdentifierUtil.OmniIdentifier;

public class OmniGridScreen extends AbstractOmniGridScreen<AbstractOmniGridContainerMenu> {
    /**
     * Size of the disk slot strip drawn left of the window. The same rectangle is an exclusion
     * zone and counts as inside the window for click handling.
     */
    private static final int DISK_SLOT_WIDTH = 23;
    private static final int DISK_SLOT_HEIGHT = 148;
    private static final int BUTTON_SIZE = 16;
    private static final int TRANSFER_BUTTON_SIZE = 10;
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniGridStorage.class);
    @Nullable
    private HoveredImageButton clearToNetworkButton;
    private HoveredImageButton clearToInventoryButton;
    private HoveredImageButton depositButton;
    private HoveredImageButton withdrawButton;
    private int YOffset = 0;
    public IntButton actionButton;
    private HoveredImageButton spreadButton;
    private Button exit;
    private ResourceLocation[] hoverOverlay = new ResourceLocation[9];
    private ResourceLocation transferBG = OmniIdentifier("widget/transfer");
    /**
     * Every button of the command panel. updateTransferButtons switches their activeness as one
     * group, LoadConfigData resets all their values to 0, and render scans the list to find
     * hoveredButton.
     */
    private ArrayList<SpriteLoopButton> transferOptions = new ArrayList<>();
    /**
     * Target buttons in the order that target - 1 expects. Entries 0 to 7 are the
     * player-container, top, player, left, front, right, bottom and back buttons, with data
     * indices 0 to 7. Entries 8 to 15 are the block target buttons, with data indices 10 to 17.
     * directionConfiguration turns every entry except the clicked one off.
     */
    private ArrayList<SpriteLoopButton> directional = new ArrayList<>();
    /**
     * The nine action buttons, with data index 0 to 8 in the order of transportSprites; action =
     * data index + 1. The last one (Regulate) stands for all actions 9 to 15, so lookups clamp an
     * action index to size - 1.
     */
    private ArrayList<SpriteLoopButton> actionButtons = new ArrayList<>();
    /**
     * Holds the single mode button. Its value is the command's mode and indexes its 32 sprites.
     */
    private ArrayList<SpriteLoopButton> modeButtons = new ArrayList<>();
    /**
     * The block target buttons, one per block target index 0 to 7, placed over the first eight
     * command slots. Their data indices 10 to 17 give targets 11 to 18.
     */
    private ArrayList<SpriteLoopButton> blockTargetButtons = new ArrayList<>();
    private SpriteLoopButton modeConfig;
    private SpriteLoopButton typeConfig;

    private static final WidgetSprites CLEAR_BUTTON_TO_PLAYER_INVENTORY_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/down"),
            OmniIdentifier("widget/down"),
            OmniIdentifier("widget/down_focused"),
            OmniIdentifier("widget/down_focused")
    );
    private static final WidgetSprites CLOSE_CONFIG = new WidgetSprites(
            OmniIdentifier("widget/exit"),
            OmniIdentifier("widget/exit"),
            OmniIdentifier("widget/exith"),
            OmniIdentifier("widget/exith")
    );
    private static final WidgetSprites CLEAR_BUTTON_TO_NETWORK_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/up"),
            OmniIdentifier("widget/up"),
            OmniIdentifier("widget/up_focused"),
            OmniIdentifier("widget/up_focused")
    );
    private static final WidgetSprites SPREAD_SPRITES2 = new WidgetSprites(
            IdentifierUtil.createIdentifier("widget/clear"),
            IdentifierUtil.createIdentifier("widget/clear"),
            IdentifierUtil.createIdentifier("widget/clear_focused"),
            IdentifierUtil.createIdentifier("widget/clear_focused")
    );
    private static final WidgetSprites BALANCE_SPRITES = new WidgetSprites(
            IdentifierUtil.createIdentifier("widget/scrollbar_disabled"),
            IdentifierUtil.createIdentifier("widget/scrollbar_disabled"),
            IdentifierUtil.createIdentifier("widget/scrollbar_clicked"),
            IdentifierUtil.createIdentifier("widget/scrollbar_clicked")
    );

    /**
     * Command slot whose command is open in the panel; null while the panel is closed.
     */
    private OmniResourceSlot selected;
    private int counter = 0;

    private static final ResourceLocation SLOT_BG = OmniIdentifier("widget/emptyslot");
    public ArrayList<IntButton> transferDirectionButtons = new ArrayList<>();
    /**
     * True while the command panel is open. SelectSlot sets selected before setting this true, and
     * the paths that clear selected also set it false, so init can reopen the panel with selected.
     */
    private boolean transferPanel = false;
    private static final int MINI_GUI_X = 3;
    private static final int MINI_GUI_Y = 75;
    private static final int MINI_GUI_WIDTH = 128;
    private static final int MINI_GUI_HEIGHT = 73;
    private static final ResourceLocation CRAFTING_MATRIX_FILTERING_SLOT_HIGHLIGHT = IdentifierUtil.createIdentifier("crafting_grid/crafting_matrix_filtering_slot_highlight");

    /**
     * First panel button under the cursor in the latest render pass, or null. getConfigTooltip
     * switches on its identifier, and renderTooltip shows panel details only while it is set.
     */
    private SpriteLoopButton hoveredButton;
    private SpriteLoopButton invertButton;
    private SpriteLoopButton linkButton;
    /**
     * Index into the client command array of the command being edited; -1 until the first
     * SelectSlot. closeConfig leaves it set, so the marked-slot highlight in renderSlot keeps
     * following the last opened command.
     */
    private int commandIndex = -1;

    /**
     * containerTick sets this while shift and ctrl are held over a result slot. It gates the
     * matrix highlight and locks the search field.
     */
    private boolean filteringBasedOnCraftingMatrixItems;

    /**
     * sideways and yOff lay out side buttons in pairs. init resets both, so each rebuild starts
     * again at topPos + 78.
     */
    public boolean sideways = false;
    public int yOff = 78;
    private static final ResourceLocation DISKSLOT_TEXTURE = OmniIdentifier("disk_slots");
    private static boolean alternate = false;
    private static final ResourceLocation OMNI_GRID_GUI = OmniIdentifier("textures/gui/omni_grid.png");
    /**
     * Indexed by a command's target value, with lookups clamped to the last entry. Targets 11 to
     * 18 are block targets, which addBlockTargetData describes instead.
     */
    private static String[] faceNames = new String[]{"None", "Player's Container Items", "Top", "Player", "Left", "Front", "Right", "Bottom", "Back"};
    /**
     * Indexed by action value. Actions 9 to 15 clamp to "Regulate".
     */
    private static String[] actionNames = new String[]{"None", "Provide", "Pull", "Collect", "Push", "Blacklist", "Search", "External Storage", "Compress", "Regulate"};
    /**
     * Indexed directly by action 0 to 15, clamped to the last entry for anything larger. Entries 9
     * to 15 describe the Regulate amounts.
     */
    private static final String[] actionDescription = new String[]{"No action", "Allow automation to take this resource from the target", "Take this resource from the target", "Collect this item from the ground and add it to storage",
            "Push this resource to the target", "Prevent this resource from being inserted by the target", "Search and take this resource from nearby containers.", "Use the container at this face as external storage",
            "Compress items into their 3x3 and 2x2 storage equivalents", "Keep exactly 1 of this item in the target", "Keep exactly 2 of this item in the target", "Keep exactly 4 of this item in the target",
            "Keep exactly 8 of this item in the target", "Keep exactly 16 of this item in the target", "Keep exactly 32 of this item in the target", "Keep exactly 64 of this item in the target"};
    private static String[] typeTooltipNames = new String[]{"Precise", "Fuzzy", "Mod", "Tag"};
    /**
     * Indexed by mode with clamping, so every mode from 3 up gets the tag text. getConfigTooltip
     * replaces it for component, enchantment and keyword descriptors.
     */
    private static String[] typeTooltipDescription = new String[]{"Exactly this resource",
            "This resource but ignore component data", "Any resource from the same mod", "Any resource with this tag"};
    private static String[] anyTypeTooltipNames = new String[]{"Items", "Fluids", "Items/Fluids", "Max 64 Stack", "Max 16 Stack", "Unstackable"};
    private static String[] anyTypeTooltipDescriptions = new String[]{"Process only items", "Process only fluids", "Process both items and fluids", "Any item that stacks to 64", "Any item that stacks to 16", "Any unstackable item"};

    private static final WidgetSprites SPREAD_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/balance"),
            OmniIdentifier("widget/spread"),
            OmniIdentifier("widget/balance_focused"),
            OmniIdentifier("widget/spread_focused")
    );
    private static final WidgetSprites DEPOSIT_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/deposit"),
            OmniIdentifier("widget/deposit"),
            OmniIdentifier("widget/deposit_focused"),
            OmniIdentifier("widget/deposit_focused")
    );
    private static final WidgetSprites TRANSPORT_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/toggle"),
            OmniIdentifier("widget/toggle"),
            OmniIdentifier("widget/toggle_focused"),
            OmniIdentifier("widget/toggle_focused")
    );
    private static final WidgetSprites WITHDRAW_SPRITES = new WidgetSprites(
            OmniIdentifier("widget/withdraw"),
            OmniIdentifier("widget/withdraw"),
            OmniIdentifier("widget/withdraw_focused"),
            OmniIdentifier("widget/withdraw_focused")
    );
    private ResourceLocation selectedOverlay = OmniIdentifier("widget/selected");
    @Nullable
    private ProgressWidget progressWidget;
    @Nullable
    private ProgressWidget fluidStorage;

    /**
     * init later sets inventoryLabelY to 140, so the 134 set here holds only until the first init.
     */
    public OmniGridScreen(AbstractOmniGridContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 156);
        this.inventoryLabelY = 134;
        this.imageHeight = 227;
        this.imageWidth = 223;
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int leftPos, int topPos, int clickedButton) {
        // Worked bounds: with DISK_SLOT_WIDTH 23 the strip starts at leftPos - 20, and with
        // DISK_SLOT_HEIGHT 148 it ends at topPos + 151. Clicks inside it return false here, so
        // they are not handled as clicks outside the window.
        if (mouseX >= leftPos - DISK_SLOT_WIDTH + 3 && mouseX <= leftPos && mouseY >= topPos + 3 && mouseY <= topPos + 3 + DISK_SLOT_HEIGHT) {
            return false;
        }
        return super.hasClickedOutside(mouseX, mouseY, leftPos, topPos, clickedButton);
    }

    /**
     * Replaces the energy bar, 15 by 70 pixels, at x 172 and y 150 (227 - 10 - 70 + 3). The old
     * widget is first removed from renderables, so repeated calls from renderBg (when the menu
     * flags dirtyEnergy) do not draw two bars. The new bar reads its fill and tooltip from the
     * menu's energy info through method references.
     */
    public void updateEnergyWidget() {
        int progressX = 172;
        int progressY = imageHeight - 10 - 70 + 3;

        renderables.remove(progressWidget);
        progressWidget = new ProgressWidget(
                leftPos + progressX,
                topPos + progressY,
                15,
                70,
                getMenu().getEnergyInfo()::getPercentageFull,
                getMenu().getEnergyInfo()::createTooltip
        );
        addRenderableWidget(progressWidget);
    }

    @Override
    protected void init() {
        // Reset so that addSideButton lays out side buttons from the first row again on each
        // rebuild.
        yOff = 78;
        sideways = false;
        clearWidgets();
        // The lists are emptied along with the widgets so that they hold no stale buttons.
        // LoadConfigData and renderSlot index into them by target and action, so leftover entries
        // from an earlier init would shift every index.
        transferOptions.clear();
        directional.clear();
        actionButtons.clear();
        modeButtons.clear();
        blockTargetButtons.clear();
        super.init();

        // Takes screen-size side buttons off the render list only.
        renderables.removeIf(renderable -> renderable instanceof ScreenSizeSideButtonWidget);
        // Registers the disk slot strip as an exclusion zone; it is the same area that
        // hasClickedOutside treats as inside.
        getExclusionZones().add(new Rect2i(leftPos - DISK_SLOT_WIDTH + 3, topPos + 3, DISK_SLOT_WIDTH, DISK_SLOT_HEIGHT));

        int progressX = 172;
        int progressY = imageHeight - 10 - 70 + 3;
        // The first init creates the bar. Later inits move the existing one to the new
        // leftPos/topPos and add it again, as clearWidgets dropped it.
        if (progressWidget == null) {
            updateEnergyWidget();
        } else {
            progressWidget.setX(leftPos + progressX);
            progressWidget.setY(topPos + progressY);
            addRenderableWidget(progressWidget);
        }
        // getCraftingClearButtonX(0) + 2 is leftPos + 4. The spread, clear-to-network and
        // clear-to-inventory buttons share this column, at rows 2, 1 and 3 of
        // getCraftingClearButtonY.
        int clearToNetworkButtonX = getCraftingClearButtonX(0) + 2;

        inventoryLabelY = 140;

        this.spreadButton = createSpreadButton(clearToNetworkButtonX, getCraftingClearButtonY(2));
        addRenderableWidget(this.spreadButton);

        this.clearToNetworkButton = createClearButton(clearToNetworkButtonX, getCraftingClearButtonY(1), false);
        addRenderableWidget(this.clearToNetworkButton);

        this.clearToInventoryButton = createClearButton(clearToNetworkButtonX, getCraftingClearButtonY(3), true);
        addRenderableWidget(this.clearToInventoryButton);

        // Row 4 holds deposit and withdraw side by side. getClearButtonX(3) is leftPos + 108, so
        // deposit sits at leftPos + 80 and withdraw at leftPos + 92, each 10 pixels wide.
        depositButton = createDepositButton(getClearButtonX(3) - 28, getCraftingClearButtonY(4));
        addRenderableWidget(depositButton);
        withdrawButton = createWithdrawButton(getClearButtonX(3) - 16, getCraftingClearButtonY(4));
        addRenderableWidget(withdrawButton);

        //create mode config panel

        //set up sprites
        ResourceLocation[] modeSprites = new ResourceLocation[4];
        // Mode sprites, indexed by mode value: 0 to 2 are precise, fuzzy and mod, and 3 to 15 are
        // tag0 to tag12. Entries 16 to 31 reuse tag sprites by i % 14, so mode 16 shows tag2.
        ResourceLocation[] typeSprites = new ResourceLocation[32];
        ResourceLocation[] anyTypeSprites = new ResourceLocation[6];
        ResourceLocation[] sideSpritesRes = new ResourceLocation[6];
        String[] sideSprites = new String[]{"top", "left", "front", "right", "bottom", "back"};
        // Nine action sprite names. Entry i becomes action button data index i and action i + 1,
        // in the same order as actionNames.
        String[] transportSprites = new String[]{"provide", "pull", "hopper", "push", "disable", "search", "items","compress","maintain"};
        for (int i = 0; i < 4; i++) {
            modeSprites[i] = OmniIdentifier("widget/" + transportSprites[i]);
        }
        String[] typeNames = new String[]{"precise", "fuzzy", "mod"};
        String[] anyTypeNames = new String[]{"items", "fluid", "bothif", "stack64", "stack16", "stack1"};
        for (int i = 0; i < 3; i++) {
            typeSprites[i] = OmniIdentifier("widget/" + typeNames[i]);
        }
        for (int i = 0; i < 13; i++) {
            typeSprites[i + 3] = OmniIdentifier("widget/tag" + i);
        }
        for (int i = 16; i < 32; i++) {
            typeSprites[i] = OmniIdentifier("widget/tag" + (i % 14));
        }
        for (int i = 0; i < 6; i++) {
            anyTypeSprites[i] = OmniIdentifier("widget/" + anyTypeNames[i]);
            sideSpritesRes[i] = OmniIdentifier("widget/" + sideSprites[i]);
        }
        // Two-state sprite array used as a template. Each button gets its own clone with entry 0
        // replaced, so changing one copy leaves the others and the template unchanged.
        ResourceLocation[] selections = new ResourceLocation[]{
                OmniIdentifier("widget/none"),
                OmniIdentifier("widget/selection")
        };

        // This local counter shadows the field. It numbers the action grid cells and is reset
        // before the target grid.
        int counter = 0;
        int dataCounter = 0;
        int gridYOff = 12;
        int yOffset = 24;
        ResourceLocation[] linkSprites = selections.clone();

        OmniResourceSlot firstSlot = this.getMenu().getCommandResourceSlots()[0];

        // The invert button sits 22 pixels above the block target row, which is the command slot
        // row shifted down 24. The link button is placed 36 pixels to its right.
        invertButton = new SpriteLoopButton(leftPos + firstSlot.x - 1, topPos + firstSlot.y - 1 + yOffset - 18 - 4, 18, 18, new ResourceLocation[]{OmniIdentifier("widget/reg"),
                OmniIdentifier("widget/blacklist")}, counter, (c) -> invertConfig(c), 1, 1);

        transferOptions.add(invertButton);
        // Panel buttons start inactive. updateTransferButtons activates the whole transferOptions
        // list when the panel opens.
        invertButton.active = false;
        addRenderableWidget(invertButton);

        for (int i = 0; i < 3; i++) {
            for (int o = 0; o < 3; o++) {
                ResourceLocation[] copy = selections.clone();
                // Always true here, since the 3 by 3 grid has exactly nine cells for nine sprite
                // names. counter becomes the button's data index, 0 to 8.
                if (counter < transportSprites.length) {
                    copy[0] = OmniIdentifier("widget/" + transportSprites[counter]);
                    // x works out to leftPos + 8 + 18 * o: getCraftingClearButtonX(o - 3) gives
                    // leftPos + 2 - 54 + 18 * o, and 60 is added. For example, column 2 lands at
                    // leftPos + 44.
                    SpriteLoopButton btn = new SpriteLoopButton(getCraftingClearButtonX(o - 3) + 60, getCraftingClearButtonY(i) + gridYOff, 18, 18, copy, counter, (c) -> {
                        actionConfig(c);
                    }, 0, 1);
                    actionButtons.add(btn);
                    transferOptions.add(btn);
                    btn.active = false;
                    addRenderableWidget(btn);
                    counter++;
                }
            }
        }

        // Reused to number the target grid cells. dataCounter counts only the target buttons, so
        // the mode cell does not use up a data index.
        counter = 0;

        int directIndex = 0;
        for (int i = 0; i < 3; i++) {
            for (int o = 0; o < 3; o++) {
                // Cell 6, the bottom-left of the grid, holds the mode button. Its callback
                // typeConfig writes the button's value as the command's mode.
                if (counter == 6) {
                    SpriteLoopButton modeBtn = new SpriteLoopButton(getCraftingClearButtonX(o - 3) + 63 + 60, getCraftingClearButtonY(i) + gridYOff, 18, 18, typeSprites, 0, (c) -> typeConfig(c), 1, 2);
                    modeButtons.add(modeBtn);
                    transferOptions.add(modeBtn);
                    modeBtn.active = false;
                    addRenderableWidget(modeBtn);
                } else {
                    ResourceLocation[] copy = selections.clone();
                    // Cells 0 and 2 are the player-container and player buttons (targets 1 and 3).
                    // The other six cells take the face sprites in order, so cell 1 is top (target
                    // 2) and cell 8 is back (target 8).
                    if (counter == 0) {
                        copy[0] = OmniIdentifier("widget/playercontainer");
                    } else if (counter == 2) {
                        copy[0] = OmniIdentifier("widget/player");
                    } else {
                        copy[0] = sideSpritesRes[directIndex];
                        directIndex++;
                    }
                    SpriteLoopButton btn = new SpriteLoopButton(getCraftingClearButtonX(o - 3) + 63 + 60, getCraftingClearButtonY(i) + gridYOff, 18, 18, copy, dataCounter, (c) -> directionConfiguration(c), 0, 0);
                    dataCounter++;

                    directional.add(btn);
                    transferOptions.add(btn);
                    btn.active = false;
                    addRenderableWidget(btn);
                }
                counter++;
            }
        }

        linkSprites[0] = OmniIdentifier("widget/plink");
        // Link button; its value becomes the command's linked flag.
        linkButton = new SpriteLoopButton(leftPos + firstSlot.x - 1 + 36, topPos + firstSlot.y - 1 + yOffset - 18 - 4, 18, 18, linkSprites, 0, (c) -> remoteModeConfiguration(c), 0, 0);
        transferOptions.add(linkButton);
        linkButton.active = false;
        addRenderableWidget(linkButton);

        // One block target button per block target index 0 to 7, laid over command slots 0 to 7
        // and shifted down 24, so the menu must expose at least eight command slots. Data index i
        // + 10 makes directionConfiguration store target i + 11, which maps back to index i when
        // 11 is subtracted.
        for (int i = 0; i < 8; i++) {
            ResourceLocation[] copy = selections.clone();
            OmniResourceSlot slot = this.getMenu().getCommandResourceSlots()[i];
            copy[0] = OmniIdentifier("widget/none");
            int btnX = leftPos + slot.x - 1;
            int btnY = topPos + slot.y - 1;
            SpriteLoopButton btn = new SpriteLoopButton(btnX, btnY + yOffset, 18, 18, copy, i + 10, (c) -> directionConfiguration(c), 0, 0);

            transferOptions.add(btn);
            blockTargetButtons.add(btn);
            directional.add(btn);
            btn.active = false;
            addRenderableWidget(btn);

            // Exit is placed above the eighth block target button, 40 pixels up from the block
            // target row.
            if (i == 7) {
                this.exit = new HoveredImageButton(btnX, btnY + yOffset - 36 - 4, 18, 18, CLOSE_CONFIG,
                        (c) -> closeConfig(), Component.literal("Exit configuration"));
                exit.active = false;
                addRenderableWidget(exit);
            }
        }

        for (int i = 0; i < 9; i++) {
            hoverOverlay[i] = OmniIdentifier("widget/transfer" + i);
        }
        // Applies the current activeness once, then registers the same method so that later
        // changes also reach the storage buttons.
        setClearToNetworkButtonActive(this.getMenu().isActive());
        this.getMenu().setActivenessListener(this::setClearToNetworkButtonActive);

        for (Slot s : this.getMenu().slots) {
            if (s instanceof OmniDataFilterSlot slot) {
                slot.dirty = true;
            }
        }
        // a resize with the panel open rebuilt its buttons inactive and unset
        if (transferPanel) {
            SelectSlot(selected);
        }
    }

    /**
     * selected is cleared before updateTransferButtons runs, so the safeSync inside it syncs slot
     * 0 rather than the slot just closed.
     */
    private void closeConfig() {
        selected = null;
        updateTransferButtons(false);
    }

    private void invertConfig(SpriteLoopButton button) {
        // Panel buttons are active only after SelectSlot has set commandIndex, so getCommand
        // returns a command here. A value of 1 marks the command as inverted.
        this.getCommand().setInverted(button.getValue() == 1);
        updateCommandSlot();
    }

    private void directionConfiguration(SpriteLoopButton button) {
        // A value of 0 means the clicked button was turned off, which clears the target. Otherwise
        // target = data index + 1: the left button (data index 3) gives target 4, and block button
        // 2 (data index 12) gives target 13.
        if (button.getValue() == 0) {
            this.getCommand().setTarget(0);
        } else
            this.getCommand().setTarget(button.getDataIndex() + 1);

        // Turns every other target button off so the panel shows one target. Buttons are compared
        // by data index, not by identity.
        for (SpriteLoopButton btn : directional) {
            if (button.getDataIndex() == btn.getDataIndex()) continue;
            btn.setValue(0);
        }
        updateCommandSlot();
    }

    private void remoteModeConfiguration(SpriteLoopButton button) {
        this.getCommand().setLinked(button.getValue() == 1);

        updateCommandSlot();
    }

    private void actionConfig(SpriteLoopButton button) {
        boolean disable = false;
        // Regulate (data index 8) cycles through actions 9 to 15 instead of toggling. A left click
        // steps up and wraps, so 12 becomes 13 and 15 becomes 9; any other action jumps to 9. A
        // right click steps down from above 9 and starts at 9 from action 0. From action 9, or any
        // action from 1 to 8, it turns the button off with action 0.
        if (button.getDataIndex() == 8) {
            // The button is forced on first, so a click keeps Regulate selected unless the
            // right-click branch below turns it off.
            button.setValue(1);
            int action = this.getCommand().getAction();
            if (button.rightClick) {
                if (action > 9) {
                    this.getCommand().setAction(action - 1);
                } else if (action == 0) {
                    this.getCommand().setAction(9);
                } else {
                    button.setValue(0);
                    this.getCommand().setAction(0);
                }
                // The right-click flag is cleared after use; only this branch reads it.
                button.rightClick = false;
            } else {
                if (action >= 9 && action <= 14) {
                    this.getCommand().setAction(action + 1);
                } else {
                    this.getCommand().setAction(9);
                }
            }
        } else {
            // Every other action button toggles. Off clears the action, and on stores data index +
            // 1, so Push (data index 3) stores action 4.
            if (button.getValue() == 0) {
                this.getCommand().setAction(0);
            } else
                this.getCommand().setAction(button.getDataIndex() + 1);
        }

        // Leaves only the clicked action button possibly set, then recomputes which targets and
        // whether the link button that action may use.
        for (SpriteLoopButton btn : actionButtons) {
            if (button.getDataIndex() == btn.getDataIndex()) continue;
            btn.setValue(0);
        }
        disableButtons(button);
        updateCommandSlot();
    }

    /**
     * Re-enables every direction and the link button, then disables what the chosen action cannot
     * use. The rules are keyed by action-button data index, which is the action value minus 1.
     * Indices 0, 4, 5 and 6 (Provide, Blacklist, Search, External Storage) lose the two player targets,
     * directional entries 0 and 2. Indices 2 and 7 (Collect, Compress) lose every direction, block
     * targets included. Only indices 1 and 3 (Pull, Push) may use the link button and block
     * targets.
     */
    public void disableButtons(SpriteLoopButton button) {
        for (SpriteLoopButton btn : directional) {
            btn.setDisabled(false);
        }
        linkButton.setDisabled(false);

        // Only an action that is on and below data index 8 adds restrictions. With Regulate or no
        // action, everything stays enabled.
        if (button.getValue() != 0 && button.getDataIndex() < 8) {
            boolean noPlayer = button.getDataIndex() == 0 || button.getDataIndex() == 4 || button.getDataIndex() == 6 || button.getDataIndex() == 5;
            if (noPlayer) {
                directional.get(0).setDisabled(true);
                directional.get(2).setDisabled(true);
            }

            boolean noDirection = button.getDataIndex() == 2 || button.getDataIndex() == 7 || button.getDataIndex() == 8;
            if (noDirection) {
                for (SpriteLoopButton btn : directional) {
                    btn.setDisabled(true);
                }
            }
            boolean remote = button.getDataIndex() == 1 || button.getDataIndex() == 3;

            linkButton.setDisabled(!remote);
            for (SpriteLoopButton btn : blockTargetButtons) {
                btn.setDisabled(!remote);
            }
        }
    }

    @Override
    public void addSideButton(AbstractSideButtonWidget button) {
        // Buttons are placed in pairs. The first of a pair goes one button height plus 2 pixels
        // left of getSideButtonX, and the second goes at getSideButtonX itself. Only the second
        // advances yOff, by its height plus 2. With 18-pixel buttons the rows fall at topPos + 78,
        // + 98 and + 118.
        button.setY(topPos + yOff);
        if (sideways) {
            yOff += button.getHeight() + 2;
            button.setX(getSideButtonX());
        } else {
            button.setX(getSideButtonX() - button.getHeight() - 2);
        }
        sideways = !sideways;
        addRenderableWidget(button);
    }

    protected int getSideButtonX() {
        // Room for an 18-pixel button plus a 2-pixel gap left of the window.
        return leftPos - 18 - 2;
    }

    @Override
    protected int getSideButtonY() {
        return super.getSideButtonY() + 66;
    }

    private void typeConfig(SpriteLoopButton button) {
        // The mode value is the button's sprite index, 0 to 31. getConfigTooltip reads it back as
        // precise, fuzzy, mod, or descriptor index mode - 3.
        this.getCommand().setMode(button.getValue());
        updateCommandSlot();
    }

    public void updateCommandSlot() {
        // Does nothing while no slot is selected. Otherwise it stores getCommand under the
        // selected slot's data index and asks the menu to sync that one entry.
        if (selected instanceof OmniResourceSlot slot) {
            this.getMenu().getDataClient().commands[slot.getDataIndex()] = this.getCommand();
            this.getMenu().syncSlot(slot.getDataIndex());
        }
    }

    private int getClearButtonX(int i) {
        // Columns 9 pixels apart, starting at leftPos + 81.
        return leftPos + 81 + 9 * i;
    }

    private int getTransferX(int i) {
        return leftPos + 57 + 14 * (i + 2);
    }

    private int getTransferY(int i) {
        return topPos + (imageHeight - bottomHeight) + 14 * i;
    }

    private int getCraftingClearButtonX(int i) {
        // Columns 18 pixels apart, starting at leftPos + 2. A negative i reaches left of that, as
        // the panel grids use.
        return leftPos + 2 + 18 * i;
    }

    private int getCraftingClearButtonY(int i) {
        // Rows 18 pixels apart, starting 10 pixels above the bottom section, which begins at
        // imageHeight - bottomHeight.
        return topPos + (imageHeight - bottomHeight) - 10 + 18 * i;
    }

    private void setClearToNetworkButtonActive(boolean active) {
        // This method is also the menu's activeness listener, and it returns early until the
        // buttons exist. Clear-to-inventory is not set here; only updateTransferButtons sets it.
        if (this.clearToNetworkButton == null) {
            return;
        }

        // the open command panel lies over these buttons
        active &= !transferPanel;

        this.clearToNetworkButton.active = active;
        depositButton.active = active;
        withdrawButton.active = active;
        spreadButton.active = active;
    }

    @Nullable
    private KeyMapping getClearButtonKeyMapping(boolean toPlayerInventory) {
        // Null when the key mapping is missing or unbound, so createClearButton leaves the key out
        // of the text.
        return toPlayerInventory
                ? wrapUnbound(KeyMappings.INSTANCE.getClearCraftingGridMatrixToInventory())
                : wrapUnbound(KeyMappings.INSTANCE.getClearCraftingGridMatrixToNetwork());
    }

    @Nullable
    private KeyMapping wrapUnbound(@Nullable KeyMapping keyMapping) {
        return keyMapping == null || keyMapping.isUnbound() ? null : keyMapping;
    }

    private HoveredImageButton createClearButton(int x, int y, boolean toPlayerInventory) {
        MutableComponent text = IdentifierUtil.createTranslation("gui", "crafting_grid.move." + (toPlayerInventory ? "inventory" : "network"));

        KeyMapping keyMapping = getClearButtonKeyMapping(toPlayerInventory);
        // Adds the bound key on its own gray line below the label.
        if (keyMapping != null) {
            text.append("\n").append(keyMapping.getTranslatedKeyMessage().copy().withStyle(ChatFormatting.GRAY));
        }

        WidgetSprites widgetSprites = toPlayerInventory ? CLEAR_BUTTON_TO_PLAYER_INVENTORY_SPRITES : CLEAR_BUTTON_TO_NETWORK_SPRITES;

        HoveredImageButton button = new HoveredImageButton(
                x,
                y,
                14,
                14,
                widgetSprites,
                b -> this.getMenu().clearClient(toPlayerInventory),
                text
        );
        button.setTooltip(Tooltip.create(text));

        return button;
    }

    private HoveredImageButton createSpreadButton(int x, int y) {
        MutableComponent text = MutableComponent.create(new TranslatableContents(
                "Spread items", "Balance crafting items \n\nShift to spread", TranslatableContents.NO_ARGS));

        WidgetSprites widgetSprites = SPREAD_SPRITES;

        HoveredImageButton button = new HoveredImageButton(
                x,
                y,
                14,
                14,
                widgetSprites,
                b -> this.getMenu().spreadPacket(hasShiftDown()),
                text
        );
        button.setTooltip(Tooltip.create(text));
        return button;
    }

    private HoveredImageButton createDepositButton(int x, int y) {
        MutableComponent text = MutableComponent.create(new TranslatableContents(
                "", "", TranslatableContents.NO_ARGS));

        WidgetSprites widgetSprites = DEPOSIT_SPRITES;

        HoveredImageButton button = new HoveredImageButton(
                x,
                y,
                10,
                10,
                widgetSprites,
                b -> this.getMenu().depositPacket(true, GetCarried()),
                Component.empty()
        );
        button.setTooltip(Tooltip.create(text));
        return button;
    }

    private HoveredImageButton createWithdrawButton(int x, int y) {
        WidgetSprites widgetSprites = WITHDRAW_SPRITES;

        HoveredImageButton button = new HoveredImageButton(
                x,
                y,
                10,
                10,
                widgetSprites,
                b -> this.getMenu().depositPacket(false, GetCarried()),
                Component.empty()
        );
        return button;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // After the normal rendering, records the first panel button under the cursor, or null.
        // Tooltips use it to decide which extra lines to show.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        hoveredButton = null;
        for (SpriteLoopButton button : transferOptions) {
            if (button.isMouseOver(mouseX, mouseY)) {
                this.hoveredButton = button;
                break;
            }
        }
    }

    public List<Component> addBlockTargetData(OmniCommand command, List<Component> tooltipList) {
        // The block index is target - 11, so target 11 reads block target 0. Lists the linked
        // state, block name, position and face, or a red line when there is no block target, and
        // ends with a blank line.
        int blockIdx = command.getTarget() - 11;
        OmniBlockTarget bt = this.getMenu().getDataClient().getBlockTarget(blockIdx);

        if (bt != null) {
            if (command.isLinked()) {
                tooltipList.add(Component.literal("Connected to"));
            }

            tooltipList.add(Component.literal("Target Block: ").append(
                    Component.translatable(bt.getTarget().getDescriptionId())).withStyle(ChatFormatting.GREEN));
            tooltipList.add(Component.literal("Position: " + bt.getPosition().toShortString()).withStyle(ChatFormatting.YELLOW));
            tooltipList.add(Component.literal("Face: " + bt.getDirection().toString()).withStyle(ChatFormatting.AQUA));
        } else {
            tooltipList.add(Component.literal("Target Block: (no target)").withStyle(ChatFormatting.RED));
        }
        tooltipList.add(Component.literal(""));
        return tooltipList;
    }

    public List<Component> getConfigTooltip(OmniResourceSlot slot) {
        PlatformResourceKey current = slot.getResource();
        // Builds lines in a fixed order: disabled marker, block target data or face, action with
        // any Regulate amount, resource filter text, then hover-specific help and range. The
        // command is read by the slot's data index, so this works for any slot, not only the
        // selected one.
        OmniCommand command = this.getMenu().getDataClient().commands[slot.getDataIndex()];
        int typeIndex = command.getMode();

        List<Component> tooltipList = new ArrayList<>();

        if (this.getMenu().getDataClient().disabledCommands[slot.getDataIndex()]) {
            tooltipList.add(Component.literal("(Disabled)").withStyle(ChatFormatting.GRAY));
            tooltipList.add(Component.literal(""));
        }

        // The names are clamped to the last entry. Actions 9..15 all read "Regulate", and the
        // amount is appended below from maintainAmounts[action - 9].
        String action = actionNames[Math.min(command.getAction(), actionNames.length - 1)];
        String target = faceNames[Math.min(command.getTarget(), faceNames.length - 1)];
        boolean isBlockTarget = false;
        // Targets 11 to 18 are block targets. They skip the face name line below, since the block
        // target lines already describe them.
        if (command.getTarget() >= 11 && command.getTarget() <= 18) {
            int blockTargetIndex = command.getTarget() - 11;
            OmniBlockTarget blockTarget = this.getMenu().getDataClient().getBlockTarget(blockTargetIndex);
            isBlockTarget = true;

            if (blockTarget != null) {
                tooltipList = addBlockTargetData(command, tooltipList);
            } else {
                tooltipList.add(Component.literal("No target").withStyle(ChatFormatting.RED));
            }
        }

        // Stays "Any Item" when the slot has no resource.
        String itemToTransfer = "Any Item";

        if (current != null) {
            // The resource type title is the default; item resources use the stack's hover name
            // instead.
            itemToTransfer = current.getResourceType().getTitle().getString();

            if (current instanceof ItemResource res) {
                itemToTransfer = res.toItemStack().getHoverName().getString();
            }

            // Modes 2 and up change the text only for items; other resource types keep the plain
            // title. Mode 3 and up picks the descriptor at mode - 3 from tags, then components,
            // then ID words. An item with two tags and mode 5 shows its first component, and an
            // index past the end shows "None".
            if (typeIndex == 0) {
                itemToTransfer = "(Precise) " + itemToTransfer;
            } else if (typeIndex == 1) {
                itemToTransfer = "(Fuzzy) " + itemToTransfer;
            } else if (typeIndex == 2 && current instanceof ItemResource res) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(res.item());
                itemToTransfer = "Mod: " + id.getNamespace();
            } else if (typeIndex >= 3 && current instanceof ItemResource res) {
                List<String> descriptors = getDescriptorsAsStringList(res.toItemStack());
                int idx = typeIndex - 3;

                itemToTransfer = (idx >= 0 && idx < descriptors.size()) ? descriptors.get(idx) : "None";
            }

            if (command.isInverted()) {
                itemToTransfer = "(Inverted) " + itemToTransfer;
            }
        }

        // Actions 9 to 15 append maintainAmounts[action - 9], so action 12 reads entry 3.
        if (command.getAction() >= 9 && command.getAction() <= 15) {
            action = action + " " + OmniGridTask.maintainAmounts[command.getAction() - 9];
        }
        tooltipList.add(Component.literal(action).withStyle(ChatFormatting.RED));

        if (!isBlockTarget) {
            tooltipList.add(Component.literal(target).withStyle(ChatFormatting.YELLOW));
        }
        tooltipList.add(Component.literal(itemToTransfer).withStyle(ChatFormatting.BLUE));

        String actionDescriptions = actionDescription[Math.min(command.getAction(), actionDescription.length - 1)];
        String mode = typeTooltipDescription[Math.min(command.getMode(), typeTooltipDescription.length - 1)];
        String targetface = faceNames[Math.min(command.getTarget(), faceNames.length - 1)];
        // Extra help depends on the hovered panel button's identifier: 0 explains the target, 1
        // the action and 2 the mode.
        if (hoveredButton != null) {
            switch (hoveredButton.getIdentifier()) {
                case 0:
                    if (!isBlockTarget) {
                        // Target 3 is the carrying player and target 1 is the player's container
                        // items. The remaining face targets belong to the block form.
                        if (command.getTarget() == 3) {
                            tooltipList.add(Component.literal("Player carrying this Omni Grid"));
                            tooltipList.add(Component.literal("Item form only").withStyle(ChatFormatting.YELLOW));
                        } else if (command.getTarget() == 1) {
                            tooltipList.add(Component.literal("Container items held by player"));

                            boolean found = false;
                            // Lists each filled marked container slot. With none filled, it adds a
                            // warning and returns at once, so the range lines further down are
                            // left out.
                            for (int i = 0; i < this.getMenu().markedContainerFilterSlots.size(); i++) {
                                MarkedContainerFilterSlot marked = this.getMenu().markedContainerFilterSlots.get(i);

                                if (!marked.getItem().isEmpty()) {
                                    found = true;
                                    tooltipList.add(Component.literal("-" + marked.getItem().getHoverName().getString()).withStyle(ChatFormatting.GREEN));
                                }
                            }

                            if (!found) {
                                tooltipList.add(Component.literal("").withStyle(ChatFormatting.RED));
                                tooltipList.add(Component.literal("No container items selected!").withStyle(ChatFormatting.RED));
                                tooltipList.add(Component.literal("Drag Backpacks/Shulkers").withStyle(ChatFormatting.YELLOW));
                                tooltipList.add(Component.literal("into the filter slots below").withStyle(ChatFormatting.YELLOW));

                                return tooltipList;
                            }
                            tooltipList.add(Component.literal("Item form only").withStyle(ChatFormatting.YELLOW));
                        } else {
                            tooltipList.add(Component.literal("Omni Grid's " + targetface + " face"));
                            tooltipList.add(Component.literal("Block form only").withStyle(ChatFormatting.YELLOW));
                        }
                    }
                    break;
                case 1:
                    tooltipList.add(Component.literal(actionDescriptions));
                    if (command.getAction() == 6) {
                        tooltipList.add(Component.literal(""));
                        tooltipList.add(Component.literal("Can only take from containers").withStyle(ChatFormatting.YELLOW));
                        if (this.getMenu().isBlock()) {
                            tooltipList.add(Component.literal("the player who placed this Omni Grid").withStyle(ChatFormatting.YELLOW));
                        } else {
                            tooltipList.add(Component.literal("the player holding this Omni Grid").withStyle(ChatFormatting.YELLOW));
                        }
                        tooltipList.add(Component.literal("is allowed to take from").withStyle(ChatFormatting.YELLOW));
                    }
                    if (command.getAction() >= 9 && command.getAction() <= 15) {
                        tooltipList.add(Component.literal(""));
                        tooltipList.add(Component.literal("Click to change amount").withStyle(ChatFormatting.YELLOW));
                    }
                    break;
                case 2:
                    // Picks the wording from the descriptor prefix set in
                    // getDescriptorsAsStringList. Plain modes fall back to typeTooltipDescription.
                    if (itemToTransfer.contains("Component")) {
                        tooltipList.add(Component.literal("Any item with this component"));
                    } else if (itemToTransfer.contains("Enchantment")) {
                        tooltipList.add(Component.literal("Any item with this enchantment"));
                    } else if (itemToTransfer.contains("Keyword:")) {
                        tooltipList.add(Component.literal("Any item with this word in it's ID"));
                    } else
                        tooltipList.add(Component.literal(mode));
                    break;
            }

            // Adds an incompatibility warning for a disabled hovered button, except when its
            // identifier is 1.
            if (hoveredButton.isDisabled() && hoveredButton.getIdentifier() != 1) {
                tooltipList.add(Component.literal(""));
                tooltipList.add(Component.literal("Incompatible with current action").withStyle(ChatFormatting.RED));
            }
        }

        // Hovering a block target button shows its range: 6 plus 6 per range upgrade (upgrade
        // index 2), so two upgrades give 18. The color compares the squared distance from the
        // menu's block position with the squared range, so no square root is taken; the line is
        // red when the target is farther.
        if (blockTargetButtons.contains(hoveredButton)) {
            tooltipList.add(Component.literal(""));
            int range = 6 + this.getMenu().getDataClient().getUpgrades()[2] * 6;

            BlockPos origin = this.getMenu().blockPos;
            int blockTargetIndex = command.getTarget() - 11;
            OmniBlockTarget blockTarget = this.getMenu().getDataClient().getBlockTarget(blockTargetIndex);

            if (blockTarget != null) {
                BlockPos targetPos = blockTarget.getPosition();
                double distSqr = origin.distSqr(targetPos);
                double maxRangeSqr = (double) range * range;

                ChatFormatting color = (distSqr > maxRangeSqr) ? ChatFormatting.RED : ChatFormatting.GREEN;
                tooltipList.add(Component.literal("Range: " + range + " blocks").withStyle(color));
            } else {
                tooltipList.add(Component.literal("Range: " + range + " blocks").withStyle(ChatFormatting.GRAY));
            }
        } else if (action.equals("Search") || action.equals("Collect")) {
            int range = 2 + this.getMenu().getDataClient().getUpgrades()[2] * 2;
            tooltipList.add(Component.literal("Range: " + range + " blocks").withStyle(ChatFormatting.GRAY));
        }

        return tooltipList;
    }

    /**
     * The order of the three groups fixes what each mode means, since mode 3 + n selects entry n.
     * Reordering them, or changing what a helper returns, changes which descriptor a stored mode
     * picks. A null or empty stack gives an empty list.
     */
    public static List<String> getDescriptorsAsStringList(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }

        List<String> descriptors = new ArrayList<>();

        //get all tags
        List<String> tags = getItemTagsAsStringList(stack);
        for (String tag : tags) {
            descriptors.add("Tag: " + tag);
        }

        //get all components
        List<String> components = getItemComponentsAsStringList(stack);
        for (String comp : components) {
            descriptors.add("Component: " + comp);
        }

        List<String> names = getItemIdWordsNoNamespace(stack);
        for (String comp : names) {
            descriptors.add("Keyword: " + comp);
        }


        return descriptors;
    }

    /**
     * Splits the item's registry path, without namespace, into lowercase words. Underscores become
     * spaces and a lower-to-upper case boundary gets a space, so "oak_planks" gives "oak" and
     * "planks", and "myItem" gives "my" and "item". Splitting on non-alphanumerics drops other
     * punctuation.
     */
    public static List<String> getItemIdWordsNoNamespace(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return List.of();
        }

        String path = id.getPath();
        String processedPath = path.replace('_', ' ').replaceAll("([a-z])([A-Z])", "$1 $2");

        String[] tokens = processedPath.split("[^A-Za-z0-9]+");

        return Arrays.stream(tokens)
                .filter(s -> !s.isBlank())
                .map(String::toLowerCase)
                .toList();
    }

    /**
     * The list always starts with "maxStackSize=" and the stack's max size. Next comes "Enchanted"
     * if the stack has any enchantments, then one entry per remaining component in the stack's
     * component map.
     */
    public static List<String> getItemComponentsAsStringList(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }

        List<String> components = new ArrayList<>();

        components.add("maxStackSize=" + stack.getMaxStackSize());

        if (EnchantmentHelper.hasAnyEnchantments(stack)) {
            components.add("Enchanted");
        }

        stack.getComponents().forEach(type -> {
            String key = type.toString();

            // Durability and enchantment entries are skipped; enchantments already appear as the
            // single "Enchanted" entry.
            if (key.contains("minecraft:durability")) {
                return;
            }

            if (key.contains("minecraft:enchantments") || key.contains("stored_enchantments")) {
                return;
            }

            // Drops everything up to and including the first colon, which removes a namespace
            // prefix.
            if (key.contains(":")) {
                components.add(key.substring(key.indexOf(":") + 1));
            } else {
                components.add(key);
            }
        });

        return components;
    }

    protected void addResourceSlotTooltips(ResourceSlot slot, List<ClientTooltipComponent> tooltip) {
        // Adds the configure and clear hints as small text lines.
        tooltip.add(new SmallTextClientTooltipComponent(Component.literal("Left-Click to Configure").withStyle(ChatFormatting.GREEN)));
        tooltip.add(new SmallTextClientTooltipComponent(Component.literal("Right-Click to Clear").withStyle(ChatFormatting.YELLOW)));
    }

    @Override
    public boolean mouseScrolled(double x, double y, double z, double delta) {

        return super.mouseScrolled(x, y, z, delta);
    }

    @Override
    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        if (slot instanceof MarkedContainerFilterSlot marked) {
            // Marked container slots get the selected frame while the current command targets the
            // player's container items (target 1). They are drawn only while the panel is open;
            // otherwise the method returns before the slot is drawn.
            if (commandIndex > -1 && this.getMenu().getDataClient().commands[commandIndex].getTarget() == 1) {
                renderScaledOverlay(guiGraphics, OmniIdentifier("widget/selected"), slot.x - 2, slot.y - 2, 1f, 18);
            }
            if (!transferPanel) {
                return;
            }
        }

        // crafting slots and command slots are hidden while the transfer panel is open
        if (slot.container instanceof CraftingContainer || slot instanceof CraftingGridResultSlot || slot instanceof OmniResourceSlot) {
            if (transferPanel) {
                return;
            }
        }

        // For command slots, the icons come from the command and are drawn before the superclass
        // call at the end draws the slot itself.
        if (slot instanceof OmniResourceSlot cmdSlot) {
            OmniCommand command = this.getMenu().getDataClient().commands[cmdSlot.getDataIndex()];

            // The lookups below clamp to the Regulate button, and actions above 15 are reset to 0
            // on the client copy.
            if (command.getAction() > 15) {
                command.setAction(0);
            }
            boolean skip = false;

            // With no resource but an action set, the action's sprite fills the slot at full size.
            // skip then stops shift from drawing the same sprite again at half size.
            if (!command.hasResource()) {
                if (command.getAction() > 0) {
                    int index = command.getAction() - 1;

                    if (index >= actionButtons.size()) {
                        index = actionButtons.size() - 1;
                    }

                    ResourceLocation s = actionButtons.get(index).getSprites()[0];

                    renderScaledOverlay(guiGraphics, s, slot.x - 2, slot.y - 2, 1f, 18);
                    skip = true;
                }
            }

            // Holding shift shows half-size badges: the action at the lower left, and at the lower
            // right the target, as either a face button sprite or the block target's item.
            if (hasShiftDown()) {
                if (command.getAction() > 0 && !skip) {
                    int index = command.getAction() - 1;

                    if (index >= actionButtons.size()) {
                        index = actionButtons.size() - 1;
                    }
                    ResourceLocation s = actionButtons.get(index).getSprites()[0];

                    renderScaledOverlay(guiGraphics, s, slot.x - 1, slot.y + 7, 0.5f, 18);
                }

                if (command.getTarget() > 0) {
                    // Targets 1 to 10 index the directional list; 11 and up read the block target
                    // at target - 11.
                    if (command.getTarget() < 11) {
                        ResourceLocation s = directional.get(command.getTarget() - 1).getSprites()[0];

                        renderScaledOverlay(guiGraphics, s, slot.x + 7, slot.y + 7, 0.5f, 18);
                    } else {
                        OmniBlockTarget b = this.getMenu().getDataClient().blockTargets[command.getTarget() - 11];

                        if (b != null) {
                            ItemStack stack = new ItemStack(b.getTarget());
                            renderScaledOverlay(guiGraphics, stack, slot.x + 7, slot.y + 7, 0.5f, 18);
                        }
                    }
                }
            }

            // Disabled commands get an overlay pushed to z 200 so it draws over the slot contents.
            if (this.getMenu().getDataClient().isCommandDisabled(cmdSlot.getDataIndex())) {
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(0f, 0f, 200f);
                guiGraphics.blitSprite(OmniIdentifier("widget/disabled"), slot.x, slot.y, 16, 16);
                guiGraphics.pose().popPose();
            }
        }

        super.renderSlot(guiGraphics, slot);
    }

    /**
     * Moves to (x, y) at z 200, then scales, so both the (1, 1) offset and the size shrink. Scale
     * 0.5 with size 18 draws a 9-pixel sprite half a pixel in. Takes an item stack (skipped when
     * empty) or a sprite location; any other object draws nothing.
     */
    public void renderScaledOverlay(GuiGraphics guiGraphics, Object resource, int x, int y, float scale, int size) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 200f);
        guiGraphics.pose().scale(scale, scale, 1f);

        if (resource instanceof net.minecraft.world.item.ItemStack stack) {
            if (!stack.isEmpty()) {
                guiGraphics.renderItem(stack, 1, 1);
            }
        } else if (resource instanceof ResourceLocation sprite) {

            guiGraphics.blitSprite(sprite, 1, 1, size, size);
        }

        guiGraphics.pose().popPose();
    }

    /**
     * Tag IDs of a fluid stack as strings; an empty stack gives an empty list.
     */
    public static List<String> getFluidTagStrings(FluidStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }
        return stack.getTags()
                .map(TagKey::location)
                .map(ResourceLocation::toString)
                .toList();
    }

    /**
     * Tag IDs of an item stack as strings; these form the first group in
     * getDescriptorsAsStringList.
     */
    public static List<String> getItemTagsAsStringList(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }
        return stack.getTags()
                .map(tagKey -> tagKey.location().toString())
                .toList();
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderLabels(guiGraphics, mouseX, mouseY);
    }

    /**
     * The deposit and withdraw buttons send this stack. An empty cursor gives a one-item barrier
     * stack rather than an empty one.
     */
    public ItemStack GetCarried() {
        ItemStack carried = this.getMenu().getCarried();

        if (carried.isEmpty()) {
            return new ItemStack(Items.BARRIER);
        }
        return carried;
    }

    /**
     * Null until SelectSlot has set commandIndex. The panel callbacks call it only while their
     * buttons are active, which is after that point.
     */
    public OmniCommand getCommand() {
        if (commandIndex != -1) {
            return this.getMenu().getDataClient().commands[commandIndex];
        }
        return null;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        super.renderBg(graphics, delta, mouseX, mouseY);

        if (filteringBasedOnCraftingMatrixItems) {
            renderCraftingMatrixFilteringHighlights(graphics);
        }

        // The disk slot sprite, 41 by 78 pixels, is drawn 38 pixels left of the centered window (x
        // - 23 + 13 - 28).
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        graphics.blitSprite(DISKSLOT_TEXTURE, x - DISK_SLOT_WIDTH + 13 - 28, y, 41, 78);

        // With the panel closed, command slot backgrounds are drawn. With it open, each block
        // target button shows its target block as an item at 0.8 scale, or the empty sprite.
        if (!transferPanel) {
            for (int index = 0; index < this.getMenu().getCommandResourceSlots().length; index++) {
                ResourceSlot res = this.getMenu().getCommandResourceSlots()[index];
                OmniCommand cmd = this.getMenu().getDataClient().commands[index];

                ResourceSlotRendering.render(graphics, res, leftPos, topPos);
            }
        } else {
            for (int i = 0; i < blockTargetButtons.size(); i++) {
                SpriteLoopButton btn = blockTargetButtons.get(i);
                OmniBlockTarget target = this.getMenu().getDataClient().getBlockTarget(i);

                // Each button's colorslot is set once, to its position i in the list.
                if (btn.colorslot == -1) {
                    btn.colorslot = i;
                }

                if (target != null) {
                    ItemStack stack = new ItemStack(target.getTarget());

                    graphics.pose().pushPose();

                    float scale = 0.8f;
                    float centerX = btn.getX() + 8;
                    float centerY = btn.getY() + 8;

                    // Scales around the button's center (x + 8, y + 8) by moving there, scaling
                    // and moving back. The item therefore shrinks in place instead of toward the
                    // screen origin.
                    graphics.pose().translate(centerX, centerY, 0);
                    graphics.pose().scale(scale, scale, 1f);
                    graphics.pose().translate(-centerX, -centerY, 0);

                    graphics.renderItem(stack, btn.getX() + 1, btn.getY() + 1);
                    graphics.renderItemDecorations(font, stack, btn.getX() + 1, btn.getY() + 1);

                    graphics.pose().popPose();
                } else {
                    graphics.blitSprite(OmniIdentifier("widget/none"), btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight());
                }

                // Resets the shader color to opaque white after each button.
                graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }


        // Flags that the menu sets are polled on each background pass and cleared after handling,
        // so each request runs once.
        if (this.getMenu().closeConfig) {
            closeConfig();
            this.getMenu().closeConfig = false;
        }

        if (this.getMenu().dirtyEnergy) {
            updateEnergyWidget();
            this.getMenu().dirtyEnergy = false;
        }

    }

    /**
     * Frames each filled crafting matrix slot while the matrix filter is on.
     */
    private void renderCraftingMatrixFilteringHighlights(GuiGraphics graphics) {
        for (Slot slot : this.getMenu().getCraftingMatrixSlots()) {
            if (!slot.hasItem()) {
                continue;
            }

            graphics.blitSprite(CRAFTING_MATRIX_FILTERING_SLOT_HIGHLIGHT, leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();

        // The filter is edge-triggered. It starts once when a result container slot is hovered
        // with shift and ctrl both held, and stops once any of these ends. The search field is
        // read-only meanwhile.
        boolean mayFilterOnCraftingMatrixItems = hoveredSlot != null
                && (hoveredSlot.container instanceof ResultContainer)
                && hasShiftDown()
                && hasControlDown();
        if (mayFilterOnCraftingMatrixItems && !filteringBasedOnCraftingMatrixItems) {
            filteringBasedOnCraftingMatrixItems = true;
            this.getMenu().filterBasedOnCraftingMatrixItems();
            if (this.searchField != null) {
                this.searchField.setEditable(false);
            }
        } else if (!mayFilterOnCraftingMatrixItems && filteringBasedOnCraftingMatrixItems) {
            this.getMenu().stopFilteringBasedOnCraftingMatrixItems();
            filteringBasedOnCraftingMatrixItems = false;
            if (this.searchField != null) {
                this.searchField.setEditable(true);
            }
        }
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The clear keys are checked by whether they are held, not by the key argument, and the
        // event is still passed on.
        if (KeyMappings.INSTANCE.getClearCraftingGridMatrixToInventory() != null
                && Platform.INSTANCE.isKeyDown(KeyMappings.INSTANCE.getClearCraftingGridMatrixToInventory())) {
            this.getMenu().clear(true);
        } else if (KeyMappings.INSTANCE.getClearCraftingGridMatrixToNetwork() != null
                && Platform.INSTANCE.isKeyDown(KeyMappings.INSTANCE.getClearCraftingGridMatrixToNetwork())) {
            this.getMenu().clear(false);
        }

        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    protected void renderStretchingBackground(GuiGraphics graphics, int x, int y, int rows) {
        // Each row is 18 pixels taken from the texture: v 19 for the first row, 55 for the last
        // and 37 between. With one row the first-row case wins, and three rows use 19, 37 and 55.
        for (int row = 0; row < rows; ++row) {
            int textureY = 37;
            if (row == 0) {
                textureY = 19;
            } else if (row == rows - 1) {
                textureY = 55;
            }

            graphics.blit(
                    getTexture(),
                    x,
                    y + (18 * row),
                    0,
                    textureY,
                    imageWidth,
                    18
            );
        }
    }

    @Override
    protected int getBottomHeight() {
        return bottomHeight;
    }

    @Override
    protected int getBottomV() {
        // Texture v of the bottom section.
        return 73;
    }

    @Override
    protected ResourceLocation getTexture() {
        // The open panel uses its own background texture.
        if (transferPanel) {
            return OmniIdentifier("textures/gui/omni_grid_transfer.png");
        }
        return OMNI_GRID_GUI;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Block target buttons get the click before any slot. A right click clears that block
        // target on the client and tells the server; other buttons pass the click to the button
        // itself. Both cases consume the click.
        for (int i = 0; i < blockTargetButtons.size(); i++) {
            SpriteLoopButton btn = blockTargetButtons.get(i);
            if (btn.isMouseOver(mouseX, mouseY)) {
                if (button == 1) {
                    OmniCommandData data = this.getMenu().getDataClient();
                    data.setBlockTarget(i, null);

                    Platform.INSTANCE.sendPacketToServer(new ClearTargetData(i));
                    return true;
                } else {
                    btn.mouseClicked(mouseX, mouseY, button);
                    return true;
                }
            }
        }

        OmniResourceSlot dataFilterSlot;
        // Command slot clicks: shift-left resets the command, a plain left click with an empty
        // cursor opens or closes the panel, and a right click toggles the disabled flag. A left
        // click while carrying something falls through to the default handling.
        if (hoveredSlot != null && hoveredSlot instanceof OmniResourceSlot) {
            dataFilterSlot = (OmniResourceSlot) hoveredSlot;
            if (button == 0) {
                if (hasShiftDown()) {
                    // Shift-left replaces the command with a new one, empties the slot and closes
                    // the panel. The disable packet that right click sends is sent here only when
                    // the command was disabled, which matches the local reset to false.
                    this.getMenu().getDataClient().commands[dataFilterSlot.getDataIndex()] = new OmniCommand();
                    dataFilterSlot.change(ItemStack.EMPTY, false);
                    if (this.getMenu().getDataClient().disabledCommands[dataFilterSlot.getDataIndex()]) {
                        Platform.INSTANCE.sendPacketToServer(new DisableCommandPacket(dataFilterSlot.getDataIndex()));
                    }
                    this.getMenu().getDataClient().disabledCommands[dataFilterSlot.getDataIndex()] = false;
                    this.getMenu().syncSlot(dataFilterSlot.getDataIndex());
                    transferPanel = false;
                    updateTransferButtons(false);
                    this.selected = null;
                    return true;
                }
                if (this.getMenu().getCarried().isEmpty()) {
                    if (transferPanel) {
                        closeConfig();
                    } else {
                        SelectSlot(dataFilterSlot);
                    }
                    return true;
                }
            } else if (button == 1) {
                // Toggles the local flag and sends the slot's data index to the server.
                this.getMenu().getDataClient().disabledCommands[dataFilterSlot.getDataIndex()] = !this.getMenu().getDataClient().disabledCommands[dataFilterSlot.getDataIndex()];
                Platform.INSTANCE.sendPacketToServer(new DisableCommandPacket(dataFilterSlot.getDataIndex()));
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The slot must be non-null; commandIndex comes from its container slot index. LoadConfigData
     * runs last because updateTransferButtons activates every panel button, and LoadConfigData may
     * then deactivate the mode button.
     */
    public void SelectSlot(OmniResourceSlot dataFilterSlot) {
        this.selected = dataFilterSlot;
        commandIndex = selected.getContainerSlot();
        this.getMenu().broadcastChanges();
        updateTransferButtons(true);
        LoadConfigData();
    }

    /**
     * Opening the panel disables crafting, the crafting buttons and the command slots, and enables
     * the config buttons, exit and the marked container slots. Closing it reverses each of these;
     * the buttons that reach the storage come back only while the grid is active.
     */
    public void updateTransferButtons(boolean newTransferOption) {
        transferPanel = newTransferOption;
        CraftingGridResultSlot result = this.getMenu().result;
        result.enable = !transferPanel;

        // Buttons that reach the storage also need the grid to be active. For example, with the
        // panel closed but the grid inactive, only clear-to-inventory turns on.
        boolean active = !transferPanel && this.getMenu().isActive();
        clearToInventoryButton.active = !transferPanel;
        depositButton.active = active;
        withdrawButton.active = active;
        clearToNetworkButton.active = active;

        for (OmniResourceSlot slot : this.getMenu().getCommandResourceSlots()) {
            slot.enable = !transferPanel;
        }

        spreadButton.active = active;

        this.exit.active = transferPanel;
        for (SpriteLoopButton btn : transferOptions) {
            btn.active = transferPanel;
        }

        for (Slot s : this.getMenu().slots) {
            if (s instanceof CraftingGridResultSlot ss) {
                ss.enable = !transferPanel;
            }
            if (s instanceof MarkedContainerFilterSlot ss) {
                ss.enable = transferPanel;
            }
            if (s instanceof ToggleableSlot ss) {
                ss.enable = !transferPanel;
            }
        }

        safeSync();
    }

    public void safeSync() {
        // Always sends one sync: the selected slot's index, or 0 when nothing is selected.
        if (selected != null) {
            this.getMenu().syncSlot(selected.getDataIndex());
        } else {
            this.getMenu().syncSlot(0);
        }
    }

    public void LoadConfigData() {
        // Resets every panel button to 0, then sets the buttons that match the command at
        // commandIndex.
        OmniCommand command = this.getMenu().getDataClient().commands[commandIndex];

        for (int i = 0; i < transferOptions.size(); i++) {
            SpriteLoopButton btn = transferOptions.get(i);
            btn.setValue(0);
        }
        if (command.getTarget() > 0) {
            if (command.getTarget() >= 11) {
                blockTargetButtons.get(command.getTarget() - 11).setValue(1);
            } else
                directional.get(command.getTarget() - 1).setValue(1);
        }

        // Actions clamp to the Regulate button, so action 12 selects index 8. With no action,
        // disableButtons gets the first action button, which is off after the reset, so it only
        // re-enables all targets and the link button.
        if (command.getAction() > 0) {
            int index = command.getAction() - 1;

            if (index >= actionButtons.size()) {
                index = actionButtons.size() - 1;
            }
            actionButtons.get(index).setValue(1);

            disableButtons(actionButtons.get(index));
        } else {
            disableButtons(actionButtons.getFirst());
        }

        invertButton.setValue(command.isInverted() ? 1 : 0);
        linkButton.setValue(command.isLinked() ? 1 : 0);

        // The mode button is active only for item resources. For any other resource it stays
        // inactive with value 0 from the reset.
        if (selected.getResource() instanceof ItemResource) {
            modeButtons.getFirst().setValue(command.getMode());
            modeButtons.getFirst().active = true;
        } else {
            modeButtons.getFirst().active = false;
        }
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        // Help tooltip for result container slots other than the crafting result slot. It is shown
        // only with an empty cursor and while the matrix filter is off.
        boolean hoveredSlotValidForHelp = hoveredSlot != null
                && (hoveredSlot.container instanceof ResultContainer)
                && hoveredSlot.hasItem();
        if (this.getMenu().getCarried().isEmpty()
                && hoveredSlotValidForHelp
                && !filteringBasedOnCraftingMatrixItems
                && !(hoveredSlot instanceof CraftingGridResultSlot)) {
            ItemStack stack = hoveredSlot.getItem();

            List<Component> lines = getTooltipFromContainerItem(stack);
            List<ClientTooltipComponent> processedLines = Platform.INSTANCE.processTooltipComponents(stack, graphics, x,
                    stack.getTooltipImage(), lines);

            processedLines.add(HelpClientTooltipComponent.create(IdentifierUtil.createTranslation("gui",
                    "crafting_grid.press_shift_ctrl_to_only_show_items_used_in_crafting")));

            Platform.INSTANCE.renderTooltip(graphics, processedLines, x, y);
            return;
        }

        if (hoveredSlot != null) {
            // Empty upgrade slots describe themselves by container slot index 0 to 3. Index 2 is
            // the range upgrade, the same index getConfigTooltip reads from getUpgrades for its
            // ranges.
            if (hoveredSlot instanceof OmniUpgradeSlot slot && !slot.hasItem()) {
                if (slot.getContainerSlot() == 0) {
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.literal("Speed Upgrade Slot (3)"));
                    tooltip.add(Component.literal(""));
                    tooltip.add(Component.literal("Processes tasks faster"));
                    graphics.renderComponentTooltip(font, tooltip, x, y - 20);
                } else if (slot.getContainerSlot() == 1) {
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.literal("Stack Upgrade Slot (3)"));
                    tooltip.add(Component.literal(""));
                    tooltip.add(Component.literal("Increases quantity"));
                    tooltip.add(Component.literal("of resources transferred"));
                    graphics.renderComponentTooltip(font, tooltip, x, y - 20);
                } else if (slot.getContainerSlot() == 2) {
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.literal("Range Upgrade Slot (3)"));
                    tooltip.add(Component.literal(""));
                    tooltip.add(Component.literal("Increases range of"));
                    tooltip.add(Component.literal("Search, Collect, and"));
                    tooltip.add(Component.literal("remote block targets"));
                    graphics.renderComponentTooltip(font, tooltip, x, y - 20);
                } else if (slot.getContainerSlot() == 3) {
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.literal("Energy Upgrade Slot (3)"));
                    tooltip.add(Component.literal(""));
                    tooltip.add(Component.literal("Increases energy"));
                    tooltip.add(Component.literal("capacity and halves"));
                    tooltip.add(Component.literal("energy consumption"));
                    tooltip.add(Component.literal("per upgrade"));
                    graphics.renderComponentTooltip(font, tooltip, x, y - 20);
                }
                return;
            }

            if (hoveredSlot instanceof MarkedContainerFilterSlot && !hoveredSlot.hasItem()) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.literal("Container items"));
                tooltip.add(Component.literal(""));
                tooltip.add(Component.literal("Push/Pull actions can interact"));
                tooltip.add(Component.literal("with instances of this in the players inventory"));
                graphics.renderComponentTooltip(font, tooltip, x, y - 20);
                return;
            }

            // A hovered command slot returns here with the config tooltip plus usage hints,
            // whatever the panel state.
            if (hoveredSlot instanceof OmniResourceSlot resourceSlot) {
                List<Component> tooltip = getConfigTooltip(resourceSlot);
                tooltip.add(Component.literal(""));
                tooltip.add(Component.literal("Right-click to toggle").withStyle(ChatFormatting.DARK_GRAY));
                tooltip.add(Component.literal("Shift-click to clear").withStyle(ChatFormatting.DARK_GRAY));
                graphics.renderComponentTooltip(font, tooltip, x, y);
                return;
            }
        }

        // Panel details follow the selected slot while a panel button is hovered.
        if (selected != null && commandIndex > -1 && hoveredButton != null) {
            renderFullConfigInfo(graphics, x, y, selected);
        } else if (hoveredSlot instanceof OmniResourceSlot slot && !transferPanel) {
            renderFullConfigInfo(graphics, x, y, slot);
        } else {
            super.renderTooltip(graphics, x, y);
        }
    }

    /**
     * Shows two tooltips. A row of 16-pixel icons for the action, face target, nonzero mode and
     * inversion is drawn 20 pixels up, and the text from getConfigTooltip is drawn at the cursor.
     */
    public void renderFullConfigInfo(GuiGraphics graphics, int x, int y, OmniResourceSlot slot) {
        OmniCommand command = this.getMenu().getDataClient().commands[slot.getDataIndex()];
        boolean skip = false;

        // Action 0 gives -1 and adds no icon; actions above 9 clamp to the Regulate button.
        int actionIndex = command.getAction() - 1;
        if (actionIndex >= actionButtons.size()) {
            actionIndex = actionButtons.size() - 1;
        }

        // icons of the configured action, target, mode and inversion shown above the tooltip
        List<ResourceLocation> pics = new ArrayList<>();
        if (actionIndex >= 0) {
            pics.add(actionButtons.get(actionIndex).getSprites()[0]);
        }
        if (command.getTarget() > 0 && command.getTarget() < 11) {
            pics.add(directional.get(command.getTarget() - 1).getSprites()[0]);
        }
        if (command.getMode() > 0) {
            // The mode indexes the mode button's sprite array, the same 32 sprites built in init.
            pics.add(modeButtons.getFirst().getSprites()[command.getMode()]);
        }
        if (command.isInverted()) {
            pics.add(invertButton.getSprites()[1]);
        }

        List<ClientTooltipComponent> tooltip = TooltipUtils.withImagesAbove(pics, 16, 16);
        if (!skip) {
            Platform.INSTANCE.renderTooltip(graphics, tooltip, x, y - 20);
        }
        graphics.renderComponentTooltip(font, getConfigTooltip(slot), x, y);
    }

    /**
     * Draws one line per command with its mode, action and target, starting 180 pixels above the
     * bottom of the screen. A "block:" heading follows two lines below the last command.
     */
    public void renderOmniGridCommandDataDebug(GuiGraphics guiGraphics, OmniCommandData data, int screenHeight) {
        int x = 10;
        int y = screenHeight - 180;
        int lineHeight = 10;

        guiGraphics.drawString(font, "OmniData Debug:", x, y, 0xFFFFFF);

        for (int i = 0; i < data.commands.length; i++) {
            OmniCommand cmd = data.commands[i];
            String text = String.format("C[%d]: m=%d, a=%d, t=%d", i, cmd.getMode(), cmd.getAction(), cmd.getTarget());
            guiGraphics.drawString(font, text, x, y + lineHeight * (i + 1), 0xFFFFFF);
        }

        int blockStartY = y + lineHeight * (data.commands.length + 2);

        guiGraphics.drawString(font, "block:", x, blockStartY, 0xFFFFFF);
    }
}
