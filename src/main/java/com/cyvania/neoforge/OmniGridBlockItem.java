/*
 * A portable grid item that keeps its storage disks, containers, energy and command data on its
 * own stack. Using it opens a grid menu, and while a player carries it, it runs the stack's
 * transfer tasks each server tick and pays for the work in energy. Each stack gets a runtime id
 * from a weak map, and the id keys a proxy in the shared static GLOBAL_STORAGES map.
 * UpdatePlayerTransferCache builds that proxy from the stack's block-entity data and command data,
 * and inventoryTick rebuilds it when it is dirty or on a timer. inventoryTick then drives its task
 * round-robin and energy drain.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.energy.AbstractProxyEnergyStorage;
import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;
import com.refinedmods.refinedstorage.api.storage.StorageState;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.api.support.energy.AbstractEnergyBlockItem;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReferenceHandlerItem;
import com.refinedmods.refinedstorage.common.api.upgrade.UpgradeDestination;
import com.refinedmods.refinedstorage.common.storage.DiskInventory;
import com.refinedmods.refinedstorage.common.storage.storagedisk.ItemStorageDiskItem;
import com.refinedmods.refinedstorage.common.support.energy.CreativeEnergyStorage;
import com.refinedmods.refinedstorage.common.support.energy.ItemBlockEnergyStorage;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The item is both the slot-referenced handler that opens the grid menu and the upgrade
 * destination it reports for itself through getUpgrade.
 */
public class OmniGridBlockItem extends AbstractEnergyBlockItem implements SlotReferenceHandlerItem, UpgradeDestination {

	private static final Component HELP = IdentifierUtil.createTranslation("item", "omni_grid.help");
	private static final Logger LOGGER = LoggerFactory.getLogger(OmniGridBlockItem.class);
	private final CyvaNiaType type;
	private final RateLimiter playerTransferLimiter = RateLimiter.create(1.0);
	/**
	 * Next runtime id to hand out. It starts at 1 and is reset to 1 once it reaches
	 * Integer.MAX_VALUE, so that value is never given out.
	 */
	private static int NEXT_ID = 1;

	/**
	 * Proxy for each runtime id. Entries whose ids are no longer in RUNTIME_IDS are dropped
	 * whenever getOrCreate creates a new id.
	 */
	public static final Map<Integer, OmniItemProxxy> GLOBAL_STORAGES = new HashMap<>();
	/**
	 * The weak keys let an entry disappear once its stack is no longer strongly reachable, which
	 * then lets getOrCreate prune that stack's proxy.
	 */
	private static final Map<ItemStack, Integer> RUNTIME_IDS = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * One permit per ten seconds. The limiter belongs to the item instance, so every stack of this
	 * item shares the same periodic rebuild budget in inventoryTick.
	 */
	private final RateLimiter cacheLimiter = RateLimiter.create(0.1);
	/**
	 * One permit per five seconds, shared by every caller since the field is static.
	 */
	public static RateLimiter refreshLimiter = RateLimiter.create(0.2);
	public static final String KEY = "omnigrid-ProxxyID";

	public OmniGridBlockItem(Block block, CyvaNiaType type) {
		// Stacks hold a single item, so each grid stack carries its own disks, energy and
		// commands.
		super(block, new Item.Properties().stacksTo(1), RefinedStorageApi.INSTANCE.getEnergyItemHelper());

		this.type = type;
	}

	/**
	 * The color is the CUSTOM_MODEL_DATA value, or 0 when the component is absent; the level is
	 * not consulted.
	 */
	public static OmniGridBlockItemRenderInfo getRenderInfo(ItemStack stack, Level level) {
		int color = 0;
		if (stack.has(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA)) {
			color = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA).value();
		}
		return new OmniGridBlockItemRenderInfo(color);
	}

	/**
	 * False for any stack whose item is not an OmniGridBlockItem.
	 */
	private static boolean isCreative(final ItemStack stack) {
		return stack.getItem() instanceof OmniGridBlockItem omniGridBlockItem
				&& omniGridBlockItem.type == CyvaNiaType.CREATIVE;
	}

	/**
	 * When the placed block entity is an omni grid, it receives the stack's command data and the
	 * placer's UUID before the superclass applies the stack's block-entity tag. A non-player
	 * placer leaves the placer unset.
	 */
	@Override
	protected boolean updateCustomBlockEntityTag(
			BlockPos pos,
			Level level,
			@Nullable Player player,
			ItemStack stack,
			BlockState state) {
		OmniCommandData data = stack.get(DataComponents.INSTANCE.CData());
		if (data != null) {
			BlockEntity be = level.getBlockEntity(pos);
			if (be instanceof AbstractOmniGridBlockEntity grid) {
				grid.setOmniData(data);
				if (player != null) {
					grid.setPlacedBy(player.getUUID());
				}

			}

		}

		return super.updateCustomBlockEntityTag(pos, level, player, stack, state);
	}

	/**
	 * Placing fails, and the grid opens for a player instead, also when the block cannot survive there or the
	 * space is obstructed.
	 */
	protected boolean canPlace(BlockPlaceContext context, BlockState state) {
		Player player = context.getPlayer();
		CollisionContext collisioncontext = player == null ? CollisionContext.empty() : CollisionContext.of(player);
		// Without sneaking the grid is opened instead of placed; a placer that is no player places it
		if (mustSurvive() && !state.canSurvive(context.getLevel(), context.getClickedPos())
				|| !context.getLevel().isUnobstructed(state, context.getClickedPos(), collisioncontext)
				|| player != null && !player.isShiftKeyDown()) {
			if (player != null) {
				// Opening happens through use, which only acts for a server-side player.
				use(player.level(), player, context.getHand());
			}
			return false;
		}
		return true;
	}

	/**
	 * Gives NONE for an empty or non-storage stack and INACTIVE when inactive or when the client
	 * repository has no info. Otherwise the state is computed from the reported capacity and
	 * stored amount.
	 */
	private static StorageState getState(ItemStack diskStack, boolean active) {
		if (!diskStack.isEmpty() && diskStack.getItem() instanceof StorageContainerItem storageContainerItem) {
			if (!active) {
				return StorageState.INACTIVE;
			}
			StorageRepository storageRepository = RefinedStorageApi.INSTANCE.getClientStorageRepository();
			return storageContainerItem.getInfo(storageRepository, diskStack)
					.map(storageInfo -> StateTrackedStorage.computeState(storageInfo.capacity(), storageInfo.stored()))
					.orElse(StorageState.INACTIVE);
		}
		return StorageState.NONE;
	}

	/**
	 * An empty stack is returned when the item has no block-entity data to read a disk from.
	 */
	private static ItemStack getDisk(ItemStack stack, HolderLookup.Provider provider) {
		CustomData blockEntityData = stack.get(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA);
		if (blockEntityData == null) {
			return ItemStack.EMPTY;
		}
		return AbstractOmniGridEntity.getDisk(blockEntityData, provider);
	}

	/**
	 * Attaches a fresh OmniCommandData when the component is missing, so the result is never null.
	 */
	public static OmniCommandData addOrGetData(ItemStack stack) {
		OmniCommandData data = stack.get(DataComponents.INSTANCE.CData());
		if (data == null) {
			data = new OmniCommandData();
			stack.set(DataComponents.INSTANCE.CData(), data);
		}
		return data;
	}

	@Override
	public ItemStack getDefaultInstance() {
		ItemStack stack = super.getDefaultInstance();
		// A fresh stack carries model data 7, which getRenderInfo returns as its color, and empty
		// command data.
		stack.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(7));
		stack.set(DataComponents.INSTANCE.CData(), new OmniCommandData());
		return stack;
	}

	public UpgradeDestination getUpgrade() {
		return this;
	}

	/**
	 * Four upgrade counters. createEnergyStorage reads index 3 as the extra power multiplier.
	 */
	public static int[] blankUpgrades() {
		return new int[] { 0, 0, 0, 0 };
	}

	/**
	 * Replaces the stack's block-entity data wholesale with the disk inventory plus the energy
	 * currently stored. It is written under the creative or the normal block-entity type to match
	 * the item, and it is called by the disk listener whenever a slot changes.
	 */
	static void setDiskInventory(ItemStack stack, DiskInventory diskInventory, HolderLookup.Provider provider) {
		CompoundTag tag = new CompoundTag();
		AbstractOmniGridEntity.writeDiskInventory(tag, diskInventory, provider);
		ItemBlockEnergyStorage.writeToTag(tag, createEnergyStorage(stack).getStored());
		setBlockEntityData(stack,
				isCreative(stack) ? BlockEntities.INSTANCE.getCreativeCyvaNia()
						: BlockEntities.INSTANCE.getCyvaNia(),
				tag);
	}

	/**
	 * Builds a new proxy from the stack's current contents and stores it under the stack's id,
	 * replacing the previous proxy object. Callers holding the old proxy must switch to the
	 * returned one, as inventoryTick does.
	 */
	public static OmniItemProxxy UpdatePlayerTransferCache(ItemStack stack, Level level) {
		Integer id = getOrCreate(stack);
		// The listener has no grid attached, so onDiskChanged ignores any events raised while the
		// inventory is read here.
		DiskInventoryListenerImpl listener = new DiskInventoryListenerImpl(stack, level.registryAccess());
		OmniUtilityInventory inv = createDiskInventory(stack, listener, level.registryAccess());
		List<PlatformResourceKey> resources = new ArrayList<>();
		if (!stack.has(DataComponents.INSTANCE.CData())) {
			stack.set(DataComponents.INSTANCE.CData(), new OmniCommandData());
		}
		for (OmniCommand r : stack.get(DataComponents.INSTANCE.CData()).commands) {
			// Only item resources become filters; fluid filters are skipped, and the instanceof
			// check also excludes null.
			if (r.getResource() != null && r.getResource() instanceof ItemResource) {
				resources.add(r.getResource());
			}
		}
		// Slots 0 to 7 hold the storage disks
		List<UUID> ids = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			ItemStack item = inv.getItem(i);
			if (!item.isEmpty() && item.getItem() instanceof ItemStorageDiskItem) {
				ids.add(item.get(
						com.refinedmods.refinedstorage.common.content.DataComponents.INSTANCE.getStorageReference()));
			}
		}
		// Slots 17 to 19 hold the containers
		List<ItemStack> containers = new ArrayList<>();
		for (int i = 17; i < 20; i++) {
			ItemStack item = inv.getItem(i);
			if (!item.isEmpty()) {
				containers.add(item);
			}
		}
		OmniCommandData data = addOrGetData(stack);
		if (data == null) {
			data.setUpgrades(blankUpgrades());
		}
		// The proxy gets the command data twice, once in the constructor and again via
		// setUpdatedData, with both taken from the same stack component.
		OmniItemProxxy proxxy = new OmniItemProxxy(resources, ids, data, containers, level);
		proxxy.setUpdatedData(stack.get(DataComponents.INSTANCE.CData()));
		GLOBAL_STORAGES.put(id, proxxy);
		return proxxy;
	}

	/**
	 * Runs only on the server and only when a player holds the stack. Each call may rebuild the
	 * proxy, pay accumulated work in energy, and then run at most one task.
	 */
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean isSelected) {
		if (!level.isClientSide && entity instanceof Player player) {
			OmniItemProxxy proxxy = getOrCreateProxy(stack, level);
			if (proxxy == null) {
				UpdatePlayerTransferCache(stack, level);
				return;
			}
			// A dirty proxy is rebuilt at once, and the player's inventory is marked changed so
			// the altered stack is saved and synced.
			if (proxxy.isDirty()) {
				proxxy.setUpdatedData(stack.get(DataComponents.INSTANCE.CData()));
				proxxy.setDirty(false);
				proxxy = UpdatePlayerTransferCache(stack, level);
				player.getInventory().setChanged();
			} else if (cacheLimiter.tryAcquire()) {
				proxxy = UpdatePlayerTransferCache(stack, level);
			}
			IEnergyStorage energyStorage = Capabilities.EnergyStorage.ITEM.getCapability(stack, null);
			int stored = energyStorage != null ? energyStorage.getEnergyStored() : 0;
			// With no energy the proxy goes idle and taskTimer becomes 0. On the next powered
			// tick, --taskTimer gives -1, so a task runs immediately.
			if (stored <= 0) {
				proxxy.setIdle(true);
				proxxy.taskTimer = 0;
				return;
			}
			// Accumulated work is paid in energy once it reaches the threshold
			float workThreshold = pow2(proxxy.getEnergy());
			if (proxxy.drain >= workThreshold) {
				int energyToDrain = (int) (proxxy.drain / workThreshold);
				if (energyToDrain > 0 && energyStorage != null) {
					int extracted = energyStorage.extractEnergy(energyToDrain, false);
					// Stored energy above the capacity is removed as well, trimming the stack back
					// to its maximum.
					if (energyStorage.getEnergyStored() > energyStorage.getMaxEnergyStored()) {
						energyStorage.extractEnergy(energyStorage.getEnergyStored() - energyStorage.getMaxEnergyStored(),
								false);
					}
					proxxy.drain -= extracted * workThreshold;
					// The same amount is taken from the open menu's grid energy and the change is
					// detected, so the menu display tracks the item.
					if (player.containerMenu instanceof AbstractOmniGridContainerMenu menu) {
						menu.omniGrid.energyStorage.extract(extracted, Action.EXECUTE);
						menu.getEnergyInfo().detectChanges();
					}
				}
			}
			List<OmniGridTask> tasks = proxxy.getCachedTasks();
			if (tasks != null && !tasks.isEmpty()) {
				int baseInterval = 9;
				int reduction = proxxy.getSpeed() * 2;
				// Nine ticks between tasks, minus two per speed level, never below one: speed 0
				// gives 9, speed 2 gives 5, speed 4 or higher gives 1.
				int taskInterval = Math.max(1, baseInterval - reduction);
				if (--proxxy.taskTimer > 0) {
					return;
				}
				proxxy.taskTimer = taskInterval;
				// The index wraps when it reaches the end of the list or when the list has shrunk
				// since the last task.
				if (proxxy.taskIndex >= tasks.size()) {
					proxxy.taskIndex = 0;
				}
				OmniGridTask task = tasks.get(proxxy.taskIndex++);
				if (task == null) {
					return;
				}
				// A task on cooldown spends its turn counting down instead of running.
				if (task.cooldown > 0) {
					task.cooldown--;
					return;
				}
				// Disk UUIDs are resolved through the server storage repository; UUIDs with no
				// stored entry are skipped.
				List<SerializableStorage> storage = new ArrayList<>();
				for (UUID diskUuid : proxxy.getUuids()) {
					RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid).ifPresent(storage::add);
				}
				// The search radius is 2 plus 2 per range level, so level 3 gives 8.
				int range = 2 + proxxy.getRange() * 2;
				int amount = proxxy.getAmount();
				// Stack upgrades scale the number of processes per task
				int processes = proxxy.getStacks();
				// Stack levels 1, 2 and 3 map to 1, 4 and 16 processes, while 0 or any level above
				// 3 stays as it is. The result is then multiplied by task.repeat, so level 2 with
				// repeat 3 gives 12.
				switch (processes) {
				case 1:
					processes = 1;
					break;
				case 2:
					processes = 4;
					break;
				case 3:
					processes = 16;
					break;
				default:
					break;
				}
				processes *= task.repeat;
				float activity = 0.0F;
				Config.CyvaNiaEntry cfg = Platform.getConfig().getCyvaNia();
				int itemsPerFE = cfg.itemsPerFE();
				int compressPerFE = cfg.compressPerFE();
				int searchPerFE = cfg.searchPerFE();
				int vacuumPerFE = cfg.vacuumPerFE();
				if (task.player || task.playerContainer || task.isBlockTarget) {
					if (task.maintain) {
						// Maintaining uses 4 to the power of the stack level as its quantity
						// instead of the process count, so level 2 gives 16.
						activity += safeActivity(TransferUtils.maintainItemsOnPlayer(player, storage, task,
								(int) Math.pow(4.0, proxxy.getStacks())), itemsPerFE);
					} else if (task.push) {
						float moved = TransferUtils.transferItemsToPlayer(player, storage, true, task, amount,
								processes);
						activity += safeActivity(moved, itemsPerFE);
					} else if (task.pull) {
						float moved = TransferUtils.transferItemsToPlayer(player, storage, false, task, amount,
								processes);
						activity += safeActivity(moved, itemsPerFE);
					}
				}
				// Compression runs independently of the player transfers above.
				if (task.compress) {
					float ops = OmniItemProxxy.compressItemsInStorages(storage, task, amount, player);
					activity += safeActivity(ops, compressPerFE);
				}
				// Search and collect are exclusive, and search wins. Both receive one process more
				// than the others, and collect always asks for up to 64 items.
				if (task.search) {
					float moved = TransferUtils.transferItemsFromNearbyContainers(player, storage, task, range, amount,
							processes + 1);
					activity += safeActivity(moved, searchPerFE);
				} else if (task.collect) {
					float collected = TransferUtils.collectItemsFromGround(player, storage, task, range, 64,
							processes + 1);
					activity += safeActivity(collected, vacuumPerFE);
				}
				// A search counts as an active task even when it moved nothing.
				if (activity != 0.0F || task.search) {
					proxxy.activeTasks++;
				}
				proxxy.setIdle(activity == 0.0F);
				// Activity converts work into FE using the configured per-FE ratios. It
				// accumulates in drain and is paid by the block above on later ticks.
				proxxy.drain += activity;
				if (player.containerMenu instanceof AbstractOmniGridContainerMenu menu && activity > 0.0F) {
					menu.flushDeltas();
				}
				// Puts this proxy back under the stack's id, overwriting whatever entry that id
				// holds.
				GLOBAL_STORAGES.put(getOrCreate(stack), proxxy);
			}
		}
	}

	/**
	 * A ratio of zero or less makes that kind of work free. Otherwise 30 items at itemsPerFE 10
	 * give 3.0.
	 */
	public static float safeActivity(float workUnits, int perFeConfig) {
		if (perFeConfig <= 0) {
			return 0.0F;
		}
		return workUnits / perFeConfig;
	}

	/**
	 * Levels of zero or below give 1; level 3 gives 8.
	 */
	private static int pow2(int exp) {
		return exp <= 0 ? 1 : 1 << exp;
	}

	/**
	 * Returns an empty stack for a null id, an unknown id or a recipe that is not a crafting
	 * recipe; otherwise it returns the recipe's result item.
	 */
	public static ItemStack getCraftingResult(Level level, ResourceLocation recipeId) {
		if (recipeId == null) {
			return ItemStack.EMPTY;
		}
		RecipeManager recipeManager = level.getRecipeManager();
		RecipeHolder<?> holder = recipeManager.byKey(recipeId).orElse(null);
		if (holder == null) {
			return ItemStack.EMPTY;
		}
		Recipe<?> recipe = holder.value();
		if (recipe.getType() != RecipeType.CRAFTING) {
			return ItemStack.EMPTY;
		}
		return recipe.getResultItem(level.registryAccess());
	}

	/**
	 * On the server, blocks exposing an item handler return false without reaching the superclass.
	 */
	@Override
	public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
		if (!level.isClientSide) {
			BlockEntity be = level.getBlockEntity(pos);
			if (be != null) {
				IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, state, be, null);
				if (handler != null) {
					return false;
				}
			}
		}
		return super.mineBlock(stack, level, state, pos, entity);
	}

	/**
	 * On the server, blocks exposing an item handler cannot be attacked with this item, so
	 * left-clicking a container does not start breaking it. The level is taken from the player,
	 * not from the world argument.
	 */
	@Override
	public boolean canAttackBlock(BlockState state, Level world, BlockPos pos, Player player) {
		Level level = player.level();
		if (!level.isClientSide) {
			BlockEntity be = level.getBlockEntity(pos);
			if (be != null) {
				IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, state, be, null);
				if (handler != null) {
					return false;
				}
			}
		}
		return super.canAttackBlock(state, world, pos, player);
	}

	/**
	 * A known stack keeps its id. Otherwise the first call returns 1 and advances NEXT_ID to 2.
	 * Pruning of GLOBAL_STORAGES happens only on this creation path.
	 */
	public static int getOrCreate(ItemStack stack) {
		Integer existing = RUNTIME_IDS.get(stack);
		if (existing != null) {
			return existing;
		}
		int id = NEXT_ID++;
		if (NEXT_ID == Integer.MAX_VALUE) {
			NEXT_ID = 1;
		}
		RUNTIME_IDS.put(stack, id);
		// Proxies of stacks that are gone are dropped with their ids.
		GLOBAL_STORAGES.keySet().retainAll(RUNTIME_IDS.values());
		return id;
	}

	/**
	 * On first request the proxy is built. UpdatePlayerTransferCache already stores it, so the put
	 * here writes the same object again.
	 */
	public static OmniItemProxxy getOrCreateProxy(ItemStack stack, Level level) {
		int id = getOrCreate(stack);
		OmniItemProxxy proxy = GLOBAL_STORAGES.get(id);
		if (proxy == null) {
			proxy = UpdatePlayerTransferCache(stack, level);
			GLOBAL_STORAGES.put(id, proxy);
		}
		return proxy;
	}

	/**
	 * Capacity is the configured capacity times one plus upgrade slot 3, so 100000 at level 2
	 * gives 300000. The storage is bound to the stack under the normal grid block-entity type.
	 */
	public static EnergyStorage createEnergyStorage(ItemStack stack) {
		int powerMultiplier = 1;
		if (stack.has(DataComponents.INSTANCE.CData())) {
			powerMultiplier += stack.get(DataComponents.INSTANCE.CData()).getUpgrades()[3];
		}
		EnergyStorage energyStorage = new UpgradeableEnergyStorage(
				Platform.getConfig().getCyvaNia().getEnergyCapacity() * powerMultiplier);
		return RefinedStorageApi.INSTANCE.asBlockItemEnergyStorage(energyStorage, stack,
				BlockEntities.INSTANCE.getCyvaNia());
	}

	/**
	 * Only a server player opens the grid, through the resolved slot reference. The result is a
	 * consume in every case.
	 */
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player instanceof ServerPlayer serverPlayer && level.getServer() != null) {
			SlotReference slotReference = RefinedStorageApi.INSTANCE.createInventorySlotReference(player, hand);
			slotReference.resolve(player).ifPresent(s -> use(serverPlayer, s, slotReference));
		}
		return InteractionResultHolder.consume(stack);
	}

	/**
	 * Counts the bytes of the stack's uncompressed NBT encoding, or returns -1 if saving or
	 * writing fails.
	 */
	public static int getSerializedSize(ItemStack stack, Level level) {
		try {
			CompoundTag tag = (CompoundTag) stack.saveOptional(level.registryAccess());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			NbtIo.write(tag, dos);
			dos.close();
			return baos.size();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Builds the grid for the menu: energy, a disk inventory backed by the server storage
	 * repository, command data with default upgrades, and the stack's id. The listener and energy
	 * storage get their grid reference only after construction, so disk events raised earlier are
	 * ignored. After the storage refresh and recipe setup, the menu opens under the custom name or
	 * the default name.
	 */
	public void use(ServerPlayer player, ItemStack stack, SlotReference slotReference) {
		LOGGER.debug("Serialized Size: {}", getSerializedSize(stack, player.level()));
		getSerializedSize(stack, player.level());
		PortableGridEnergyStorage energyStorage = createEnergyStorageInternal(stack);
		Level level = player.serverLevel();
		DiskInventoryListenerImpl listener = new DiskInventoryListenerImpl(stack, level.registryAccess());
		OmniUtilityInventory diskInventory = createDiskInventory(stack, listener, level.registryAccess());
		diskInventory.setStorageRepository(RefinedStorageApi.INSTANCE.getStorageRepository(level));
		if (!stack.has(DataComponents.INSTANCE.CData())) {
			stack.set(DataComponents.INSTANCE.CData(), new OmniCommandData());
		}
		OmniCommandData data = stack.get(DataComponents.INSTANCE.CData());
		if (data.getUpgrades() == null) {
			data.setUpgrades(new int[] { 0, 0, 0, 0 });
			stack.set(DataComponents.INSTANCE.CData(), data);
		}
		Integer id = getOrCreate(stack);
		OmniGrid omniGrid = new OmniGrid(energyStorage, diskInventory, () -> {
		}, data, id);
		listener.omniGrid = omniGrid;
		energyStorage.omniGrid = omniGrid;
		omniGrid.updateStorage();
		omniGrid.setData(stack.get(DataComponents.INSTANCE.CData()));
		omniGrid.initRecipe(player);
		com.refinedmods.refinedstorage.common.Platform.INSTANCE.getMenuOpener()
				.openMenu(player,
						new OmniGridItemExtendedMenuProvider(
								Objects.requireNonNullElse(
										stack.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME),
										type == CyvaNiaType.CREATIVE ? ContentNames.CREATIVE_OMNI_GRID
												: ContentNames.OMNI_GRID),
								omniGrid, energyStorage, diskInventory, slotReference, data));
	}

	/**
	 * The creative variant uses the creative energy storage instead of the stack's own energy.
	 */
	private PortableGridEnergyStorage createEnergyStorageInternal(ItemStack stack) {
		if (type == CyvaNiaType.CREATIVE) {
			return new PortableGridEnergyStorage(CreativeEnergyStorage.INSTANCE);
		}
		return new PortableGridEnergyStorage(createEnergyStorage(stack));
	}

	public static OmniUtilityInventory createDiskInventory(ItemStack stack, DiskInventoryListenerImpl listener,
			HolderLookup.Provider provider) {
		// Twenty slots cover the disk slots 0 to 7 and the container slots 17 to 19 read
		// elsewhere. Contents come from a copy of the block-entity data, so the stack changes only
		// when setDiskInventory writes back.
		OmniUtilityInventory diskInventory = new OmniUtilityInventory(listener, 20);
		CustomData customData = stack.get(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA);
		if (customData != null) {
			AbstractOmniGridEntity.readDiskInventory(customData.copyTag(), diskInventory, provider);
		}
		return diskInventory;
	}

	/**
	 * Shows one line for each command whose action and target are both above zero, with "Any"
	 * standing in when the command has no resource. If no line is produced, there is no tooltip
	 * image.
	 */
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
		OmniCommandData data = stack.get(DataComponents.INSTANCE.CData());
		if (data == null || data.commands == null)
			return Optional.empty();

		// Colors for actions and target slots
		ChatFormatting[] actionColors = {
				ChatFormatting.RED,
				ChatFormatting.AQUA,
				ChatFormatting.GREEN,
				ChatFormatting.LIGHT_PURPLE,
				ChatFormatting.BLUE,
				ChatFormatting.GOLD
		};
		ChatFormatting[] targetColors = {
				ChatFormatting.YELLOW,
				ChatFormatting.DARK_AQUA,
				ChatFormatting.DARK_GREEN,
				ChatFormatting.DARK_PURPLE,
				ChatFormatting.DARK_RED,
				ChatFormatting.GRAY
		};

		MutableComponent merged = Component.literal("").withStyle(ChatFormatting.GOLD);

		for (int i = 0; i < data.commands.length; i++) {
			OmniCommand cmd = data.commands[i];
			if (cmd == null)
				continue;

			// Color by action and target id
			var actionColor = actionColors[cmd.getAction() % actionColors.length];
			var targetColor = targetColors[cmd.getTarget() % targetColors.length];

			// Only commands with both an action and a target are shown
			if (cmd.getTarget() > 0 && cmd.getAction() > 0) {
				String actionName = "Action=" + cmd.getAction();
				String targetName = "Target=" + cmd.getTarget();

				// Map actions to enum names if possible
				try {
					// An action outside the enum keeps the fallback "Action=n".
					actionName = OmniResourceAction.values()[cmd.getAction()].name();
				} catch (Exception ignored) {
				}

				// Targets 11 to 18 refer to block targets, the others to directions
				if (cmd.getTarget() >= 11 && cmd.getTarget() <= 18) {
					// Target 13 refers to block target 2.
					int blockIndex = cmd.getTarget() - 11;
					OmniBlockTarget bt = data.getBlockTarget(blockIndex);
					if (bt != null) {
						String blockName = bt.getTarget().getDescription().getString();
						String prefix = cmd.isLinked() ? "Linked to " : "Block target at ";
						targetName = prefix + blockName + " " + bt.getPosition().toShortString();
					} else {
						targetName = "(missing block target)";
					}
				} else {
					try {
						// A target outside the enum keeps the fallback "Target=n".
						targetName = OmniResourceDirection.values()[cmd.getTarget()].name();
					} catch (Exception ignored) {
					}
				}

				// Build styled line
				MutableComponent line = Component.literal(actionName)
						.withStyle(actionColor)
						.append(Component.literal(" → ").withStyle(ChatFormatting.GRAY))
						.append(Component.literal(targetName).withStyle(targetColor));

				if (cmd.isInverted()) {
					line = line.append(Component.literal(" (Inverted)").withStyle(ChatFormatting.WHITE));
				}

				line = line.append(Component.literal(" → ").withStyle(ChatFormatting.GRAY));
				if (cmd.hasResource()) {
					if (cmd.getResource() instanceof ItemResource itemRes)
						line = line.append(
								Component.literal(itemRes.toItemStack().getHoverName().getString())
										.withStyle(ChatFormatting.YELLOW));
					else if (cmd.getResource() instanceof FluidResource fluid)
						line = line.append(fluid.fluid().getFluidType().getDescription());
				} else
					line = line.append(Component.literal("Any").withStyle(ChatFormatting.YELLOW));
				merged = merged.append(line.append("\n"));
			}
		}

		if (merged.getString().trim().isEmpty())
			return Optional.empty();

		return Optional.of(new HelpTooltipComponent(merged));
	}

	@Override
	public void appendHoverText(
			ItemStack stack,
			TooltipContext context,
			List<Component> lines,
			TooltipFlag flag) {
		// The hint line comes before the superclass's tooltip lines.
		lines.add(Component.literal("Shift Left-click container to add it as a block target"));
		super.appendHoverText(stack, context, lines, flag);

	}
	/**
	 * A fixed literal name, used when no stack is given.
	 */
	public Component getName() {
		return Component.literal("Omni Grid");
	}

	@Override
	public Component getName(ItemStack stack) {
		// A custom name on the stack takes precedence over the default name.
		Component name = super.getName(stack);
		if (stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME))
			return stack.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
		return name;

	}

	public ItemStack getStackRepresentation() {
		return new ItemStack(Items.INSTANCE.getOmniGrid());
	}

	/**
	 * Executed extractions, once a grid is wired, are checked for a change in the grid's active
	 * state, which is reported to the grid. Simulated or unwired extractions pass straight
	 * through.
	 */
	private static class PortableGridEnergyStorage extends AbstractProxyEnergyStorage {
		@Nullable
		private OmniGrid omniGrid;

		private PortableGridEnergyStorage(final EnergyStorage energyStorage) {
			super(energyStorage);
		}

		@Override
		public long extract(final long amount, final Action action) {
			if (action == Action.EXECUTE && omniGrid != null) {
				final boolean wasActive = omniGrid.isGridActive();
				final long extracted = super.extract(amount, action);
				final boolean isActive = omniGrid.isGridActive();
				if (wasActive != isActive) {
					omniGrid.activeChanged(isActive);
				}
				return extracted;
			}
			return super.extract(amount, action);
		}
	}

	/**
	 * On each disk change it writes the inventory back into the stack, refreshes the grid's
	 * storage, and reports any change in the active state.
	 */
	public static class DiskInventoryListenerImpl implements DiskInventory.DiskListener {
		private final ItemStack portableGridStack;
		private final HolderLookup.Provider provider;
		@Nullable
		private OmniGrid omniGrid;

		private DiskInventoryListenerImpl(final ItemStack portableGridStack, final HolderLookup.Provider provider) {
			this.portableGridStack = portableGridStack;
			this.provider = provider;
		}

		@Override
		public void onDiskChanged(final DiskInventory inventory, final int slot) {
			// The grid is null while use is still building it, so events raised during loading are
			// not written back.
			final boolean stillLoading = omniGrid == null;
			if (stillLoading) {
				return;
			}
			setDiskInventory(portableGridStack, inventory, provider);
			final boolean wasActive = omniGrid.isGridActive();
			omniGrid.updateStorage();
			final boolean isActive = omniGrid.isGridActive();
			if (wasActive != isActive) {
				omniGrid.activeChanged(isActive);
			}
		}
	}
}
