package com.cyvania.neoforge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes an OmniGridStorage to neighbours as both an item handler and a fluid handler. Slot and
 * tank 0 are insert-only sinks. Slots and tanks from 1 up map by index to validItems and
 * validFluids and only extract. With no storage set, every call returns empty, zero or the input
 * stack.
 */
public class OmniGridResourceHandler implements IItemHandler, IFluidHandler {

  private OmniGridStorage storage;
  private final Direction direction;
  /**
   * Slot and tank counts follow these list sizes, so replacing a list changes the exposed slots at
   * once.
   */
  private List<ItemStack> validItems = new ArrayList<>();
  private List<Fluid> validFluids = new ArrayList<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniGridResourceHandler.class);

    public List<ItemStack> getAddedItems() {
        return addedItems;
    }

    public void setAddedItems(List<ItemStack> addedItems) {
        this.addedItems = addedItems;
    }

    /**
     * Filled by insertItem only on real inserts where the storage accepted at least one item.
     */
    private List<ItemStack> addedItems = new ArrayList<>();

    public List<Fluid> getAddedFluids() {
        return addedFluids;
    }

    public void setAddedFluids(List<Fluid> addedFluids) {
        this.addedFluids = addedFluids;
    }

    private List<Fluid> addedFluids = new ArrayList<>();
  public OmniGridResourceHandler(Direction direction, OmniGridStorage storage) {
    this.direction = direction;
    this.storage = storage;
  }

  public List<OmniGridTask> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<OmniGridTask> blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * Checked by insertItem. An item matching any non-null task is refused. A null or empty list
     * blocks nothing.
     */
    public List<OmniGridTask> blacklist = new ArrayList<>();

  public OmniGridStorage getStorage() {
        return storage;
  }

  public void setStorage(OmniGridStorage storage) {
    this.storage = storage;
  }

    /**
     * Updates the list of items that this handler can provide.
     * @param validItems List of items that the storage should handle
     */
    public void setValidItems(List<ItemStack> validItems) {
        this.validItems = validItems;
    }

    public List<ItemStack> getValidItems() {
        return validItems;
    }

    public List<Fluid> getValidFluids() {
        return validFluids;
    }

    public void setValidFluids(List<Fluid> validFluids) {
        this.validFluids = validFluids;
    }

    private boolean hasStorage() {
        return storage != null;
    }

  // ----- IItemHandler -----
    @Override
    public int getSlots() {
        // Slot 0 is always exposed as the insertion sink; the remaining
        // slots mirror validItems.
        return 1 + validItems.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (!hasStorage()) return ItemStack.EMPTY;
        if (slot == 0) {
            // slot 0 is the sink and never shows a current stack.
            return ItemStack.EMPTY;
        }
        int idx = slot - 1;
        if (idx < 0 || idx >= validItems.size()) return ItemStack.EMPTY;
        ItemStack template = validItems.get(idx);
        if (template.isEmpty()) return ItemStack.EMPTY;
        // Get availability from storage (simulated, up to 1000).
        int count = this.storage.retrieveItem(template, 1000, true).getCount();
        if (count > 0) {
            ItemStack result = template.copy();
            // Availability is clamped to one stack, e.g. 300 available of a 64-stack item shows
            // 64, and of a 16-stack item shows 16.
            result.setCount(Math.min(count, result.getMaxStackSize()));
            return result;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!hasStorage() || stack.isEmpty()) return stack;

        // Only slot 0 is a writable sink.
        if (slot != 0) return stack;

        // Check blacklist - don't insert blacklisted items
        if (this.isBlacklisted(stack)) {
            return stack;
        }

        int inserted = this.storage.insertItem(stack, stack.getCount(), simulate);
        if (inserted > 0) {
            // The remainder is a copy, so the caller's stack is left untouched. E.g. 64 offered
            // and 40 accepted leaves 24.
            ItemStack remainder = stack.copy();
            remainder.shrink(inserted);
            if (!simulate) TransferUtils.addIfNotPresent(this.addedItems, stack);
            return remainder.isEmpty() ? ItemStack.EMPTY : remainder;
        }
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (!hasStorage() || slot == 0) return ItemStack.EMPTY;
        int idx = slot - 1;
        if (idx < 0 || idx >= validItems.size()) return ItemStack.EMPTY;
        ItemStack template = validItems.get(idx);
        if (template.isEmpty()) return ItemStack.EMPTY;
        // The requested amount goes straight to the storage. The result is whatever it returns.
        return this.storage.retrieveItem(template, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Only the sink accepts items. Mirrored slots refuse them even when the item matches.
        return hasStorage() && slot == 0;
    }

  // ----- IFluidHandler -----
    @Override
    public int getTanks() {
        // Tank 0 is the fill sink. Tanks from 1 up mirror validFluids by index.
        return 1 + validFluids.size();
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        if (!hasStorage()) return FluidStack.EMPTY;
        if (tank == 0) return FluidStack.EMPTY; // sink
        int idx = tank - 1;
        if (idx < 0 || idx >= validFluids.size()) return FluidStack.EMPTY;
        Fluid fluid = validFluids.get(idx);
        // The simulated probe asks for at most 10000, so nothing is removed while reporting.
        int amount = this.storage.retrieveFluid(fluid, 10000, true).getAmount();
        return amount > 0 ? new FluidStack(fluid, amount) : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        // Reported as unbounded. How much is really accepted is decided by the storage in fill.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return hasStorage() && tank == 0;
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (!hasStorage() || resource.isEmpty()) return 0;
        // Goes to the storage for any fluid, whatever validFluids holds. The blacklist applies
        // only to items.
        return this.storage.insertFluid(resource.getFluid(), resource.getAmount(), action.simulate());
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        if (!hasStorage() || resource.isEmpty()) return FluidStack.EMPTY;
        // Only fluids listed in validFluids can be drained by resource, even if others are stored.
        if (!validFluids.contains(resource.getFluid())) return FluidStack.EMPTY;
        int extracted = this.storage.extractFluid(resource.getFluid(), resource.getAmount(), action.simulate());
        return extracted > 0 ? new FluidStack(resource.getFluid(), extracted) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        // No unrestricted extraction by amount only; return EMPTY.
        return FluidStack.EMPTY;
    }

    /**
     * Checks if an item is blacklisted by any task.
     * 
     * @param stack Item stack to check
     * @return true if blacklisted, false otherwise
     */
    private boolean isBlacklisted(ItemStack stack) {
        if (blacklist == null || blacklist.isEmpty()) return false;
        for (OmniGridTask task : blacklist) {
            if (task == null) continue;
            if (matchesTask(stack, task)) return true;
        }
        return false;
    }
    /**
     * Check whether an {@link ItemStack} matches the given {@link OmniGridTask}'s
     * filter criteria.  Empty stacks, the omni grid item itself and fluid tasks never match.
     *
     * @param item the item being considered
     * @param task the task defining the filter criteria
     * @return {@code true} if the item satisfies all the task's filters,
     *         negated when the task is inverted
     */
    public static boolean matchesTask(ItemStack item, OmniGridTask task) {
        // Filters are ANDed in order: mod, tag, component, keyword. Each runs only while still
        // matching, and "None" counts as unset. The early false for empty stacks, the grid item and
        // fluid tasks is returned before inversion, so an inverted task never matches them either.
        if (item == null || item.isEmpty() || task.fluid != null ||
                item.getItem() == Items.INSTANCE.getOmniGrid()) return false;

        boolean inverted = task.isInverted();
        boolean matches = true;

        // Mod filter
        if (!isEmpty(task.mod)) {
            ResourceLocation rl = BuiltInRegistries.ITEM.getKey(item.getItem());
            if (rl == null || !rl.getNamespace().equals(task.mod)) matches = false;
        }

        // Tag filter
        if (matches && task.tag != null && !task.tag.isEmpty() && !"None".equals(task.tag)) {
            // task.tag must be in the same string form as the entries of this list, or it never
            // matches.
            java.util.List<String> tags = OmniResourceTaskController.getItemTagsAsStringList(item);
            if (!tags.contains(task.tag)) matches = false;
        }

        // Component filter
        if (matches && !isEmpty(task.component)) {
            java.util.List<String> components = OmniGridResourceHandler.getItemComponentsAsStringList(item);
            if (!components.contains(task.component)) matches = false;
        }

        // Keyword filter (substring match within item id path)
        if (matches && !isEmpty(task.keyword)) {
            ResourceLocation rl = BuiltInRegistries.ITEM.getKey(item.getItem());
            if (rl != null) {
                // Case-insensitive and the namespace is ignored, e.g. keyword "ingot" matches
                // minecraft:iron_ingot.
                String idPath = rl.getPath().toLowerCase(Locale.ROOT);
                String kw = task.keyword.toLowerCase(Locale.ROOT);
                if (!idPath.contains(kw)) matches = false;
            } else {
                matches = false;
            }
        }

        // If no other filters set, fall back to exact/fuzzy match
        if (matches && isEmpty(task.mod) && isEmpty(task.tag) && isEmpty(task.component) && isEmpty(task.keyword)) {
            // An empty task stack leaves matches true, so a task with no filters and no stack
            // matches every eligible item.
            if (task.stack != null && !task.stack.isEmpty()) {
                if (task.isFuzzy) {
                    matches = ItemStack.isSameItem(item, task.stack);
                } else {
                    matches = ItemStack.isSameItemSameComponents(item, task.stack);
                }
            }
        }

        return inverted ? !matches : matches;
    }


    /**
     * Builds the strings that component filters compare verbatim. It always adds "Max stack size
     * of: N", then "Enchanted" if enchanted, then each component's text with everything up to the
     * first ':' cut off. Durability and enchantment entries are skipped. OmniGridTask picks
     * task.component from this same list, so changing the format changes what existing filters
     * match.
     */
    public static java.util.List<String> getItemComponentsAsStringList(ItemStack itemStack) {
        if (itemStack != null && !itemStack.isEmpty()) {
            java.util.List<String> list = new java.util.ArrayList<>();
            list.add("Max stack size of: " + itemStack.getMaxStackSize());
            if (EnchantmentHelper.hasAnyEnchantments(itemStack)) {
                list.add("Enchanted");
            }

            itemStack.getComponents().forEach((component) -> {
                String type = component.toString();
                if (type.contains("minecraft:durability")) {
                    return;
                }

                if (!type.contains("minecraft:enchantments") && !type.contains("stored_enchantments")) {
                    if (type.contains(":")) {
                        list.add(type.substring(type.indexOf(":") + 1));
                    } else {
                        list.add(type);
                    }

                }

            });
            return list;
        } else {
            return java.util.List.of();
        }
    }

    private static boolean isEmpty(String s) {
        // "None" is treated as unset, the same as null or empty.
        return s == null || s.isEmpty() || "None".equals(s);
    }

}
