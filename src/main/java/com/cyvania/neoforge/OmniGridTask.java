/*
 * Builds one filter or automation task from integer indexes sent by the grid. The constructor maps
 * the action, direction and type numbers onto enums and sets one boolean flag per recognised
 * action or direction. It also derives a maintain amount and fills the filter fields (stack,
 * fluid, mod, tag, component, keyword) from the resource. OmniGridResourceHandler.matchesTask
 * reads these public fields. Runtime fields such as lastSuccessfulSlot, lastContainer, cooldown
 * and canDoTask keep their defaults here; the constructor never sets them.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniGridTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniGridTask.class);
    public Optional<PlatformResourceKey> resource = Optional.empty();
    public String keyword = "";
    public String mod = "";
    public String tag = "";
    public String component = "";
    /**
     * This array is static and shared by every task, so changing it changes the maintain amounts
     * of all tasks built afterwards.
     */
    public static int[] maintainAmounts = new int[]{1, 2, 4, 8, 16, 32, 64};
    public int maintainAmount = 0;
    public int lastSuccessfulSlot = -1;

    public OmniResourceAction action;
    public OmniResourceDirection direction;
    public OmniResourceType type;
    public ItemResource lastSuccessfulResource = null;
    public long lastSuccessTimestamp = 0;
    public Direction mcDirection;
    public boolean all = false;
    public boolean provide = false;
    public boolean pull = false;
    public boolean push = false;
    public boolean blacklist = false;
    public boolean isFuzzy = false;
    public boolean player = false;
    public boolean any = false;
    public boolean search = false;
    public boolean collect = false;
    public boolean external = false;
    public boolean compress = false;
    public boolean playerContainer = false;
    public boolean register = false;

    public int repeat = 1;

    public boolean isBlockTarget = false;

    public ItemStack stack = ItemStack.EMPTY;

    public List<ItemStack> containers = new ArrayList<>();

    public Fluid fluid;

    public int containerRotation = 0;
    public int containerChannel = -1;
    public BlockPos lastContainer;
    public int blockTargetIndex = -1;
    public Direction lastContainerDirection;

    public int range = 0;
    public boolean linkContainer = false;
    public int cooldown = 0;
    public boolean maintain = false;
    public OmniBlockTarget blockTarget;

    public List<OmniBlockTarget> cacheBlockTargets;

    public boolean canDoTask = true;

    /**
     * Guava limiter issuing five permits per second. Each task instance has its own.
     */
    private final RateLimiter searchLimiter = RateLimiter.create(5.0);

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * When this is true, matchesTask negates its result, except for the early false it returns for
     * empty stacks, the grid item and fluid tasks.
     */
    private boolean inverted = false;

        public OmniGridTask(Optional<PlatformResourceKey> resource, int action, int direction, int type, boolean inverted, boolean linkContainer) {
        this.inverted = inverted;
        this.resource = resource;
        // Direction codes 11 to 18 select block target indexes 0 to 7; for example, 13 gives index
        // 2. The enum direction becomes NONE, so mcDirection falls through to NORTH. linkContainer
        // is stored only on this path; otherwise it stays false.
        if (direction >= 11 && direction <= 18) {
            this.isBlockTarget = true;
            this.blockTargetIndex = direction - 11;
            this.direction = OmniResourceDirection.NONE; // Not used for block targets
            this.linkContainer = linkContainer;
        } else if (direction >= 0 && direction < OmniResourceDirection.values().length) {
            this.direction = OmniResourceDirection.values()[direction];
        } else  {
            this.direction = OmniResourceDirection.NONE;
        }
        // Math.min clamps codes that are too large to the last constant. action and type must be
        // non-negative, since a negative index is not clamped and would throw
        // ArrayIndexOutOfBoundsException.
        this.action = OmniResourceAction.values()[Math.min(action, OmniResourceAction.values().length -1)];

        this.type = OmniResourceType.values()[Math.min(type, OmniResourceType.values().length -1)];
        // PLAYER, NONE and any other unlisted direction all map to NORTH.
        mcDirection = switch (this.direction) {
            case FRONT -> Direction.NORTH; // Assuming front is North
            case BACK -> Direction.SOUTH;
            case LEFT -> Direction.WEST;
            case RIGHT -> Direction.EAST;
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
            case PLAYER -> Direction.NORTH; // Default for player
            default -> Direction.NORTH; // Default fallback
        };

        // The action is a single enum value, so at most one of these action flags ends up true. An
        // action not listed here sets none of them.
        if (this.action == OmniResourceAction.PROVIDE) {
            provide = true;
        }
        if (this.action == OmniResourceAction.PUSH) {
            this.push = true;
        }
        if (this.action == OmniResourceAction.BLACKLIST) {
            this.blacklist = true;
        }
        if (this.action == OmniResourceAction.PULL) {
            pull = true;
        }
        if (this.action == OmniResourceAction.FIND) {
            search = true;
        }
        if (this.action == OmniResourceAction.COLLECT) {
            collect = true;
        }
        if (this.action == OmniResourceAction.EXTERNAL_STORAGE) {
            external = true;
        }
        if (this.action == OmniResourceAction.COMPRESS) {
            compress = true;
        }

        if (this.direction == OmniResourceDirection.PLAYER) {
            player = true;
        }

        if (this.direction == OmniResourceDirection.PLAYER_CONTAINER) {
            playerContainer = true;
        }


        // Action indices 9..15 select a maintain amount from maintainAmounts.
        if(action >= 9 && action <= 15) {
            // For example, action 9 gives maintainAmounts[0] = 1, and action 13 gives
            // maintainAmounts[4] = 16. The raw int is tested, not the clamped enum.
            this.maintainAmount = maintainAmounts[action - 9];
            this.maintain = true;
        }


        // The raw type 1 makes the stack match fuzzy, so matchesTask compares only the item and
        // ignores its components.
        if (type == 1)
            this.isFuzzy = true;

        if (resource.isPresent()) {
            // Determine resource type and initialize accordingly
            PlatformResourceKey resourceKey = resource.get();
            if (resourceKey instanceof ItemResource itemResource) {
                this.stack = itemResource.toItemStack();
                // Type 2 filters by mod, using the namespace of the item's registry id.
                if (type == 2) {
                    ResourceLocation loc = BuiltInRegistries.ITEM.getKey(itemResource.item());
                    if (loc != null)
                        this.mod = loc.getNamespace();
                }
                // Type codes from 3 up index one flat list: tags first, then components, then id
                // words. For example, with 2 tags and 3 components, types 3 and 4 pick tags and 5
                // to 7 pick components. Type 8 picks word 0. Past that, the index wraps modulo the
                // word count, so with 2 words type 10 picks word 0 again.
                if (type >= 3) {
                    int prop = type - 3;
                    List<String> tags = OmniGridScreen.getItemTagsAsStringList(this.stack);
                    List<String> components = OmniGridResourceHandler.getItemComponentsAsStringList(this.stack);
                    if (prop < tags.size()) {
                        this.tag = tags.get(prop);
                    } else if (prop - tags.size() < components.size()) {
                        prop -= tags.size();
                        this.component = components.get(prop);
                    } else {
                        List<String> words = OmniGridScreen.getItemIdWordsNoNamespace(this.stack);
                        int index = prop - tags.size() - components.size();
                        if(!words.isEmpty())
                            this.keyword = words.get(Math.min(index % words.size(), words.size() - 1));
                        else
                            this.keyword = "";
                    }
                }

            } else if (resourceKey instanceof FluidResource fluidResource) {
                // A fluid task leaves stack EMPTY, and matchesTask returns false for every item
                // while fluid is set.
                this.fluid = fluidResource.fluid();
            }

        } else {
            // Without a resource the task is marked any, and every filter string stays empty.
            this.any = true;
        }


    }

}
