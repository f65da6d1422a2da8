/*
 * A crafting grid backed by up to eight storage disks held in an inventory rather than by a
 * network. updateStorage rebuilds one combined storage from the disks present and moves attached
 * watchers from the old root storage to the new one; most grid methods read that shared storage
 * field and fall back to empty or no-op results when it is null. initRecipe must run before any
 * crafting-matrix method, since they require the recipe matrix built there. Helpers move items
 * between storage and a player's inventory and even out stacks in the first nine matrix slots,
 * while autocrafting queries return empty results.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.autocrafting.calculation.CancellationToken;
import com.refinedmods.refinedstorage.api.autocrafting.preview.Preview;
import com.refinedmods.refinedstorage.api.autocrafting.preview.TreePreview;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.node.grid.GridWatcherManager;
import com.refinedmods.refinedstorage.api.network.impl.node.grid.GridWatcherManagerImpl;
import com.refinedmods.refinedstorage.api.network.node.grid.EmptyGridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridWatcher;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.NoopStorage;
import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.StorageState;
import com.refinedmods.refinedstorage.api.storage.TrackedResourceAmount;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.grid.CraftingGrid;
import com.refinedmods.refinedstorage.common.grid.DirectCommitExtractTransaction;
import com.refinedmods.refinedstorage.common.grid.ExtractTransaction;
import com.refinedmods.refinedstorage.common.grid.SnapshotExtractTransaction;
import com.refinedmods.refinedstorage.common.support.RecipeMatrix;
import com.refinedmods.refinedstorage.common.support.RecipeMatrixContainer;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class OmniGrid implements CraftingGrid {
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniGrid.class);

    /**
     * Drawn from when a watcher is added and passed to grid operations; isGridActive reads its
     * stored amount.
     */
    public final EnergyStorage energyStorage;
  /**
   * Slots 0 to 7 hold the disks scanned by updateStorage and createStorage.
   */
  private final OmniUtilityInventory diskInventory;

  public OmniUtilityInventory getDiskInventory(){
    return diskInventory;
  }
    /**
     * Tracks grid watchers and attaches them to whichever root storage is current.
     */
    private final GridWatcherManager watchers = new GridWatcherManagerImpl();
    private final StateTrackedStorage.Listener diskListener;
    /**
     * Null when no disk slot resolves to a storage; most readers check for null first.
     */
    @Nullable protected OmniGridStorage storage;
    /**
     * Replaced by a new instance each time setMatrixSlots runs.
     */
    private ClientCraftingGrid clientCraftingGrid;
    private OmniCommandData data;
    /**
     * Set only by initRecipe; the crafting-matrix accessors throw until then.
     */
    private RecipeMatrix<CraftingRecipe, CraftingInput> recipeMatrix;
    /**
     * Set only by the five-argument constructor and zero otherwise.
     */
    private int id;
    /**
     * Leaves recipeMatrix and storage null; initRecipe and updateStorage fill them.
     */
    OmniGrid(final EnergyStorage energyStorage,
             final OmniUtilityInventory diskInventory,
             final StateTrackedStorage.Listener diskListener, OmniCommandData data
    ) {
        this.energyStorage = energyStorage;
        this.diskInventory = diskInventory;
        this.diskListener = diskListener;
        this.data=data;
    }

  OmniGrid(final EnergyStorage energyStorage,final OmniUtilityInventory diskInventory,final StateTrackedStorage.Listener diskListener, OmniCommandData data,int id){
    this.energyStorage = energyStorage;
    this.diskInventory = diskInventory;
    this.diskListener = diskListener;
    this.data=data;
    this.id=id;
  }
  /**
   * Passes an empty change listener, so matrix edits trigger nothing here, then copies a fresh
   * client crafting grid's layout into the new matrix.
   */
  void initRecipe(Player player){

    recipeMatrix = createMatrix(player, () -> {
    });
  }
  /**
   * Builds a one-item stack of the block's item form; a block with no item form gives an air
   * stack, which is empty.
   */
  public ItemStack getItemFromBlockEntity(BlockEntity blockEntity) {
        BlockState blockState = blockEntity.getBlockState();
        Item item = blockState.getBlock().asItem();
      return new ItemStack(item);
    }
    public void setData(OmniCommandData data) {
        this.data=data;
    }
    public OmniCommandData getData(){
        return this.data;
    }
    /**
     * Returns null both for a null array and for one holding only nulls, never an empty array;
     * clazz is needed because a generic array cannot be created directly. Example: [a, null, b]
     * gives [a, b], while [null] gives null.
     */
    public static <T> T[] removeNulls(T[] array, Class<T> clazz) {
        if (array == null) {
            return null;
        }

        T[] filteredArray = Arrays.stream(array)
            .filter(x -> x != null)
            .toArray(size -> (T[]) Array.newInstance(clazz, size));

        // Check if the resulting array is empty
        if (filteredArray.length == 0) {
            return null;
        }

        return filteredArray;
    }
    /**
     * Returns true when the storage was replaced or cleared, false when it stays the same,
     * including when there were and still are no disks.
     */
    boolean updateStorage() {
        // Disk slots that do not resolve are skipped, and each found disk is wrapped so its state
        // changes reach diskListener.
        final List<StateTrackedStorage> disks = IntStream.range(0, 8)
            .mapToObj((index) -> diskInventory.resolve(index))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .filter(Objects::nonNull)
          .map((ds) -> {
              return new StateTrackedStorage(
                  ds, diskListener
              );
          })
            .toList();

      List<Storage> storages = new ArrayList<>(disks);
        List<StorageContainerItem> containers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if (!diskInventory.getItem(i).isEmpty()) {
                containers.add((StorageContainerItem) diskInventory.getItem(i).getItem());
            }
        }

      // No disks now and none before, so nothing changes.
      if (storages.isEmpty() && storage == null) {
            return false;
        }
        // All disks are gone: watchers leave the old root storage before it is dropped.
        if (storages.isEmpty() && storage != null) {
            watchers.detachAll(storage.getRootStorage());
            storage = null;
            return true;
        }

      var newStorage = new OmniGridStorage(storages);
      // If the rebuilt storage equals the current one, the old instance and its attached watchers
      // stay in place.
      if (storage != null && storage.equals(newStorage)) {
            return false;
        }
        // Detach from the old root before switching so no watcher stays on a storage that is no
        // longer used.
        if (storage != null) {
            watchers.detachAll(storage.getRootStorage());
        }

      // Every watcher is attached to the new root storage.
      storage = newStorage;watchers.attachAll(storage.getRootStorage());
        return true;
    }
    /**
     * The same disk scan as updateStorage, but static and without watchers; returns null rather
     * than an empty storage when no slot resolves.
     */
    public static OmniGridStorage createStorage(
            OmniUtilityInventory diskInventory,
            StateTrackedStorage.Listener diskListener,
            Level level
    ) {
        final List<StateTrackedStorage> disks = IntStream.range(0, 8)
                .mapToObj(i -> diskInventory.resolve(i))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(Objects::nonNull)

                .map(ds -> {
                    return new StateTrackedStorage(

                            ds, diskListener
                    );
                })
                .toList();

        List<Storage> storages = new ArrayList<>(disks);
        if (storages.isEmpty()) {
            return null;
        }

        return new OmniGridStorage(
                storages
        );
    }
  private RecipeMatrix<CraftingRecipe, CraftingInput> createMatrix(Player player, Runnable changeListener) {
        RecipeMatrix<CraftingRecipe, CraftingInput> recipeMatrix = RecipeMatrix.crafting(changeListener, player::level);
    setMatrixSlots(recipeMatrix);
        return recipeMatrix;
    }

  /**
   * A positioned input is trimmed to its occupied area, so left and top give the offsets needed to
   * place each item back at its matrix slot.
   */
  private void setMatrixSlots(RecipeMatrix<CraftingRecipe, CraftingInput> recipeMatrix){
    clientCraftingGrid = new ClientCraftingGrid();
    CraftingInput.Positioned positioned =clientCraftingGrid.getCraftingMatrix().asPositionedCraftInput();
    int left=positioned.left();
    int top=positioned.top();
    CraftingInput input=positioned.input();

    for (int y = 0; y < input.height(); y++) {
      for (int x = 0; x < input.width(); x++) {
        // Example: matrix width 3, left 1, top 1, x 0, y 1 gives (0 + 1) + (1 + 1) * 3 = 7.
        int matrixIndex = (x +left)+ ((y+top) * recipeMatrix.getMatrix().getWidth());
        recipeMatrix.getMatrix().setItem(matrixIndex,input.getItem(x, y).copy());
      }
    }
  }
  void activeChanged(boolean active) {
        watchers.activeChanged(active);
    }
  /**
   * The null check comes first, so a grid with no disks reports NONE even when it has no energy.
   */
  StorageState getStorageState() {
        if (storage == null) {
            return StorageState.NONE;
        }
        if (!isGridActive()) {
            return StorageState.INACTIVE;
        }
        return storage.getState();
    }
    @Override
    public void addWatcher(final GridWatcher watcher, final Class<? extends Actor> actorType) {
        // Each added watcher costs the configured open energy; the watcher is added whatever
        // amount was actually extracted.
        energyStorage.extract(
          Platform.getConfig().getCyvaNia().getOpenEnergyUsage(),
          Action.EXECUTE
        );
        // The root storage passed on is null when no disk is present.
        watchers.addWatcher(watcher, actorType, getRootStorage());
    }
  @Override
    public void removeWatcher(final GridWatcher watcher) {
        watchers.removeWatcher(watcher, getRootStorage());
    }

  @Nullable
    private RootStorage getRootStorage() {
        return storage != null ? storage.getRootStorage() : null;
    }
    @Override
    public Storage getItemStorage() {
        if (storage == null) {
            return new NoopStorage();
        }
        return storage.getRootStorage();
    }
    @Override
    public boolean isGridActive() {
        // Needs both stored energy above zero and at least one disk.
        return energyStorage.getStored() > 0 && storage != null;
    }
    @Override
    public List<TrackedResourceAmount> getResources(final Class<? extends Actor> actorType) {
        if (storage == null) {
            return Collections.emptyList();
        }
        final RootStorage rootStorage = storage.getRootStorage();
        return rootStorage.getAll().stream().map(
          resource -> new TrackedResourceAmount(resource, rootStorage.findTrackedResourceByActorType(
            resource.resource(), actorType
          ).orElse(null))
        ).toList();
    }
  @Override
    public Set<PlatformResourceKey> getAutocraftableResources() {
        // Not supported on portable grid.
        return Collections.emptySet();
    }
  @Override
    public GridOperations createOperations(final ResourceType resourceType, final ServerPlayer player) {
        if (storage == null) {
            return EmptyGridOperations.INSTANCE;
        }
        final RootStorage rootStorage = storage.getRootStorage();
        final GridOperations operations = resourceType.createGridOperations(
          rootStorage,
          new PlayerActor(player)
        );
        return new PortableGridOperations(operations, energyStorage);
    }


  @Override
    public boolean canMenuStayOpen(Player player) {
    return true;
    }
  public void SyncData(OmniCommandData data){
        this.setData(data);
    }

  /**
   * Moves single items from larger to smaller stacks of the same item in the first nine matrix
   * slots until no pair differs by more than one. Each pass moves one item per qualifying pair,
   * and passes repeat while any move happened. Matching uses isSameItem, so components are
   * ignored. Example: counts 5 and 1 become 4 and 2, then 3 and 3, then stop.
   */
  public void balanceItems() {
        boolean notDone =true;
      while(notDone) {
        notDone=false;
        for (int i = 0; i < 9; i++) {
          ItemStack item = getCraftingMatrix().getItem(i);
          if (!item.isEmpty()) {
            for (int o = 0; o < 9; o++) {
              ItemStack item2 = getCraftingMatrix().getItem(o);
              if (ItemStack.isSameItem(item, item2)) {
                if(item.getCount()-1>item2.getCount()) {
                  item.setCount(item.getCount() - 1);
                  item2.setCount(item2.getCount() + 1);
                  notDone=true;
                }
              }
            }
          }
        }
      }
    }

    /**
     * Moves items one way between the grid storage and the player's inventory: with toMachine
     * false stored items go into free inventory slots, with toMachine true main-inventory stacks
     * go into storage. Any filter other than a barrier matches by item, and grid block items are
     * never moved. Nothing happens when no disk is present.
     */
    public void depositItems(Player player, boolean toMachine, ItemStack filter) {
        // Setup variables for later use.
        // A barrier filter matches every item.
        // Ensure that the root storage is not null before proceeding.
            ItemStack barrier = new ItemStack(net.minecraft.world.item.Items.BARRIER);
      if (this.getRootStorage() != null) {
        // Retrieve the player's inventory.
        var inventory = player.getInventory();

        // If not to machine, extract items from the grid's root storage and insert into the player's inventory.
        if (!toMachine) {
          // Iterate through all resources within the storage.
          boolean transfer = true;
          int index = 0;
          // getAll is read again each turn because extraction can remove a used-up resource and
          // shift the list.
          while (transfer && this.getRootStorage().getAll().size() > index) {
            // Retrieve the resource from the storage at the current index.
              ResourceAmount resource = this.getRootStorage().getAll().stream().toList().get(index);
              // Check if the filter is a barrier or matches the current resource's item, and skip grid items.

              if (resource.resource() instanceof ItemResource res && ((ItemStack.isSameItem(barrier, filter) || ItemStack.isSameItem(filter, res.toItemStack())) && !(res.item() instanceof OmniGridBlockItem))) {

                boolean valid = true;

                // Extract up to a full stack of the resource and insert it into the player's inventory.
                while (valid) {
                  // getFreeSlot gives -1 when the inventory is full, which ends the transfer of
                  // this resource.
                  int slot = inventory.getFreeSlot();
                  if(slot==-1)
                    break;
                  // Each free slot receives at most one stack of the resource.
                  inventory.setItem(slot
                    , res.toItemStack().copyWithCount((int) this.getRootStorage().extract(res, res.toItemStack().getMaxStackSize(), Action.EXECUTE, new PlayerActor(player)))
                  );
                  // Once the resource is used up it leaves the list, so step the index back.

                    if (this.getRootStorage().get(res) <=0) {
                      // Stepping back here and forward below leaves index on the resource that
                      // slid into this position; e.g. index 2 used up becomes 1, then 2 again.
                      index-=1;
                      break;}
                }

              }
              // Move on to the next resource.
              index += 1;

            // Stops once the index reaches the end of the current list, including when the list
            // has emptied.
            if (!(index< this.getRootStorage().getAll().size())) {transfer = false;}
          }
          // A single call never both pulls and pushes.
          return;
        }
        // If to machine mode, extract items from the player's inventory and insert into the grid's root storage.

        // Iterate through the main slots of the player's inventory.
        for (int slot = 9; slot < 36; slot++) {
          // Retrieve the item stack from the current slot.
          ItemStack stack = inventory.getItem(slot);

          // Check if the filter is a barrier or matches the current item's item.
          if ((ItemStack.isSameItem(barrier, filter) || ItemStack.isSameItem(stack, filter)) && !stack.isEmpty() && !(stack.getItem() instanceof  OmniGridBlockItem)) {
            // The loop covers slots 9 to 35 only, so hotbar slots 0 to 8 are never emptied.
            int inserted = (int) this.getRootStorage().insert(ItemResource.ofItemStack(stack), stack.getCount(), Action.EXECUTE, new PlayerActor(player));
            // A zero insert means storage takes no more of this stack, and the whole push stops,
            // even if later slots hold other items.
            if (inserted == 0) {
                return;
            }
            // The slot shrinks by exactly what was accepted; e.g. 64 offered and 40 inserted
            // leaves 24 in the slot.
            stack.setCount(stack.getCount() - inserted);
          }
        }
      }
    }


  /**
   * Spreads each distinct item evenly over its occupied matrix slots plus every empty slot that
   * accepts it. Totals split into a base amount plus a remainder, and the first slots in the set
   * take one extra each. Types are handled in HashMap order, and a type that fills empty slots
   * leaves fewer for later types. Example: 7 items in one slot with two empty accepting slots
   * gives 3, 2, 2.
   */
  public void spreadItems() {
        RecipeMatrixContainer craftingGrid =this.getCraftingMatrix();
        int size=9;

        // Map to group slots by item type and track the slots that contain the same item type
        Map<ItemStack, List<Integer>> itemSlots = new HashMap<>();

        // Group slots by item type
        for (int i = 0; i < size; i++) {
            ItemStack stack = craftingGrid.getItem(i);
            if (!stack.isEmpty()) {
                // Reuse the key of an already seen stack of the same item, since ItemStack has no value equality
                ItemStack key = itemSlots.keySet().stream()
                    .filter(k -> ItemStack.isSameItemSameComponents(k, stack))
                    .findFirst()
                    .orElse(stack.copy());
                // Add the slot to the list of slots for this item type
                itemSlots.computeIfAbsent(key, k -> new ArrayList<>()).add(i);
            }
        }

        // Redistribute items for each unique item type
        for (var entry : itemSlots.entrySet()) {
            ItemStack item = entry.getKey();
            List<Integer> slots = entry.getValue(); // These are currently occupied slots

            // LinkedHashSet keeps occupied slots first, in index order, and drops duplicates when
            // empty slots are added.
            Set<Integer> allRelevantSlots = new LinkedHashSet<>(slots);

            // Add empty slots that can potentially accept this item type
            for (int i = 0; i < size; i++) {
                ItemStack slotStack = craftingGrid.getItem(i);
                // A slot counts only if it is empty right now, so slots filled by an earlier type
                // in this call are skipped.
                if (slotStack.isEmpty() && craftingGrid.canPlaceItem(i, item.copy())) {
                    allRelevantSlots.add(i);
                }
            }

            // Calculate the total count of items across all occupied slots for this item type
            int total = 0;
            for (int i : slots) {
                total += craftingGrid.getItem(i).getCount();
            }

            // Calculate how many items each slot should get and handle leftover items
            int numSlots = allRelevantSlots.size(); // Total number of relevant slots (occupied + empty)
            // numSlots cannot be zero, since every entry has at least one occupied slot.
            int base = total / numSlots; // Base number of items each slot gets
            int remainder = total % numSlots; // Leftover items that can't be evenly distributed

            // Distribute the items across all relevant slots
            int i = 0;
            for (int slot : allRelevantSlots) {
                // Each slot gets 'base' number of items. The first 'remainder' slots get an extra item.
                int count = base + (i < remainder ? 1 : 0);

                // Set the items in each relevant slot
                if (count > 0) {
                    // copyWithCount keeps the key's components, so every slot gets the same item
                    // data.
                    craftingGrid.setItem(slot, item.copyWithCount(count));
                } else {
                    // Reached when the total is below the slot count; e.g. 2 items over 3 slots
                    // leaves the last slot empty.
                    craftingGrid.setItem(slot, ItemStack.EMPTY); // Clear the slot if no items should be placed here
                }
                i++;
            }
        }
    }

  @Override
  public RecipeMatrixContainer getCraftingMatrix() {
    // Throws until initRecipe has run.
    return Objects.requireNonNull(recipeMatrix).getMatrix();
  }

  @Override
  public NonNullList<ItemStack> getRemainingItems(Player player, CraftingInput craftingInput) {
    // Also needs initRecipe; remaining items are worked out by the recipe matrix against the
    // player's level.
    return Objects.requireNonNull(recipeMatrix).getRemainingItems(player.level(), player, craftingInput);
  }

  /**
   * With no disks a no-op transaction is returned; otherwise directCommit picks a direct-commit
   * transaction over the root storage instead of a snapshot transaction that also gets the player
   * and the crafting matrix.
   */
  @Override
  public ExtractTransaction startExtractTransaction(Player player, boolean directCommit) {
    if(getRootStorage()==null)
    return ExtractTransaction.NOOP;
    return directCommit
      ? new DirectCommitExtractTransaction(getRootStorage())
      : new SnapshotExtractTransaction(player, getRootStorage(), getCraftingMatrix());
  }

  @Override
  public ResultContainer getCraftingResult() {
    return Objects.requireNonNull(recipeMatrix).getResult();
  }


  private ExtractTransaction createExtractTransaction(Player player, boolean directCommit, final StorageNetworkComponent storage) {
    return directCommit
      ? new DirectCommitExtractTransaction(getRootStorage())
      : new SnapshotExtractTransaction(player, getRootStorage(), getCraftingMatrix());
  }

  @Override
  public boolean clearMatrix(Player player, boolean toPlayerInventory) {
    // Returns whatever the chosen matrix clear reports.
    return toPlayerInventory ? getCraftingMatrix().clearToPlayerInventory(player) : clearMatrixIntoStorage(player);
  }

  private boolean clearMatrixIntoStorage(Player player) {
    // The root storage is passed on as is, null when no disk is present.
    return getCraftingMatrix().clearIntoStorage(getRootStorage(), player);
  }

  @Override
  public void transferRecipe(Player player, List<List<ItemResource>> recipe) {
    getCraftingMatrix().transferRecipe(player, getRootStorage(), recipe);
  }

  /**
   * Inventory.add shrinks craftedStack by what fits, so only a fully placed stack returns early.
   * The rest goes to storage, and anything storage refuses is dropped at the player. Example: 10
   * left, 6 inserted, 4 dropped.
   */
  @Override
  public void acceptQuickCraft(final Player player, final ItemStack craftedStack) {
    if (player.getInventory().add(craftedStack) && craftedStack.isEmpty()) {
      return;
    }
    final long inserted = getItemStorage().insert(
      ItemResource.ofItemStack(craftedStack), craftedStack.getCount(), Action.EXECUTE, new PlayerActor(player));
    if (inserted != craftedStack.getCount()) {
      final long remainder = craftedStack.getCount() - inserted;
      final ItemStack remainderStack = craftedStack.copyWithCount((int) remainder);
      player.drop(remainderStack, false);
    }
  }
  @Override
  public CompletableFuture<Optional<Preview>> getPreview(final ResourceKey resource, final long amount,
                                                         final CancellationToken cancellationToken) {
    // Not supported on portable grid.
    return CompletableFuture.completedFuture(Optional.empty());
  }

  @Override
  public CompletableFuture<Optional<TreePreview>> getTreePreview(ResourceKey resource, long amount, CancellationToken cancellationToken) {
    // Not supported on portable grid.
    return CompletableFuture.completedFuture(Optional.empty());
  }

  /**
   * Reports zero as the craftable maximum, already completed.
   */
  @Override
  public CompletableFuture<Long> getMaxAmount(ResourceKey resource, CancellationToken cancellationToken) {
    // Not supported on portable grid.
    return CompletableFuture.completedFuture(0L);
  }

  /**
   * No task is ever started; the empty result is completed at once.
   */
  @Override
  public CompletableFuture<Optional<TaskId>> startTask(ResourceKey resource, long amount, Actor actor, boolean notify, CancellationToken cancellationToken) {
    // Not supported on portable grid.
    return CompletableFuture.completedFuture(Optional.empty());
  }

}
