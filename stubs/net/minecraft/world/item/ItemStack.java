// Stand-in for Minecraft's ItemStack: an item, a count and data components, saved to NBT and streams.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.simple(new Codec.Writer<>() {
        @Override public <T> T write(DynamicOps<T> ops, ItemStack value) { return encode(ops, value); }
    }, new Codec.Reader<>() {
        @Override public <T> ItemStack read(DynamicOps<T> ops, T input) { return decode(ops, input); }
    });
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC.validate(s -> s.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(s));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) { return read(buf); }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) { write(buf, stack); }
    };
    /**
     * Here the plain stream codec accepts empty stacks too, whereas Minecraft's refuses to encode
     * or decode one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void empty) {
        this.item = null;
        this.components = new LinkedHashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.components);
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public Stream<TagKey<Item>> getTags() {
        return BuiltInRegistries.ITEM.getResourceKey(getItem()).map(k -> BuiltInRegistries.ITEM.getHolderOrThrow(k).tags()).orElse(Stream.empty());
    }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public void consume(int n, LivingEntity entity) {
        if (!(entity instanceof Player p) || !p.getAbilities().instabuild) shrink(n);
    }

    /**
     * An empty stack gives 64 here, where Minecraft gives 1, and the limit comes from the item,
     * not from a max stack size component on the stack.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.maxStackSize; }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack part = copyWithCount(take);
        shrink(take);
        return part;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n, components); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (isEmpty()) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentMap getComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) b.set((DataComponentType) e.getKey(), e.getValue());
        return b.build();
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    /**
     * Minecraft first refuses, in adventure mode, blocks the stack may not be placed on, and
     * counts item use in stats; this stub just delegates.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    /**
     * The amount is ignored here; Minecraft awards the crafted statistic with it, which this stub
     * never does.
     */
    public void onCraftedBy(Level level, Player player, int amount) {
        if (!isEmpty()) getItem().onCraftedBy(this, level, player);
    }

    public void mineBlock(Level level, net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos, Player player) {
        if (!isEmpty()) getItem().mineBlock(this, level, state, pos, player);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        if (isEmpty()) return b.build();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            if (!Objects.equals(item.components.get(e.getKey()), e.getValue())) b.set((DataComponentType) e.getKey(), e.getValue());
        }
        for (DataComponentType<?> t : item.components.keySet()) if (!components.containsKey(t)) b.remove(t);
        return b.build();
    }

    public Optional<TooltipComponent> getTooltipImage() { return getItem().getTooltipImage(this); }

    /**
     * Only the name and the item's own lines appear here; Minecraft adds further lines such as
     * enchantments, attribute modifiers and durability.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider provider) { return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow(); }

    public Tag saveOptional(HolderLookup.Provider provider) { return OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow(); }

    public static Optional<ItemStack> parse(HolderLookup.Provider provider, Tag tag) {
        return OPTIONAL_CODEC.parse(NbtOps.INSTANCE, tag).result().filter(s -> !s.isEmpty());
    }

    public static ItemStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        return parse(provider, tag).orElse(EMPTY);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T encode(DynamicOps<T> ops, ItemStack stack) {
        Map<String, T> map = new LinkedHashMap<>();
        if (stack.isEmpty()) return ops.createMap(map);
        map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
        map.put("count", ops.createInt(stack.getCount()));
        Map<String, T> comps = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
            Codec codec = e.getKey().codec();
            // Components removed from the item's defaults are not written, so reading brings them
            // back; Minecraft's codec records them as removals.
            if (codec == null || Objects.equals(stack.item.components.get(e.getKey()), e.getValue())) continue;
            comps.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(), (T) codec.write(ops, e.getValue()));
        }
        if (!comps.isEmpty()) map.put("components", ops.createMap(comps));
        return ops.createMap(map);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ItemStack decode(DynamicOps<T> ops, T input) {
        Map<String, T> map = ops.getMap(input);
        if (!map.containsKey("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(ops.getStringValue(map.get("id"))));
        if (item == null) throw new Codec.Failure("Unknown item " + ops.getStringValue(map.get("id")));
        ItemStack stack = new ItemStack(item, map.containsKey("count") ? ops.getNumberValue(map.get("count")).intValue() : 1);
        if (map.containsKey("components")) {
            for (Map.Entry<String, T> e : ops.getMap(map.get("components")).entrySet()) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(e.getKey()));
                if (type == null || type.codec() == null) continue;
                stack.components.put(type, type.codec().read(ops, e.getValue()));
            }
        }
        return stack;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty()) return;
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
        List<Map.Entry<DataComponentType<?>, Object>> sent = stack.components.entrySet().stream()
                .filter(e -> e.getKey().streamCodec() != null).toList();
        buf.writeVarInt(sent.size());
        for (Map.Entry<DataComponentType<?>, Object> e : sent) {
            buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString());
            ((StreamCodec) e.getKey().streamCodec()).encode(buf, e.getValue());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
        ItemStack stack = new ItemStack(item, count);
        stack.components.clear();
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
