// Stand-in for Minecraft's LootTable: reads data/<ns>/loot_table/<path>.json from the classpath and rolls its item entries.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    private LootTable(JsonObject json) { this.json = json; }

    public static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return EMPTY;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new LootTable(JsonParser.parseReader(r).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    public List<ItemStack> getRandomItems(LootContext ctx) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            // Only a plain number of rolls is read, and any other rolls value counts as one roll,
            // unlike Minecraft, which also accepts number providers such as uniform ranges.
            int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) {
                // Every item entry is added on each roll, with weights and conditions ignored,
                // unlike Minecraft, which picks one entry per roll by weight.
                for (JsonElement e : array(pool, "entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (!entry.has("name") || !"minecraft:item".equals(entry.get("type").getAsString())) continue;
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                    if (item == null) continue;
                    ItemStack stack = new ItemStack(item);
                    stack = apply(stack, array(entry, "functions"), ctx);
                    if (!stack.isEmpty()) out.add(stack);
                }
            }
        }
        return out;
    }

    private static ItemStack apply(ItemStack stack, JsonArray functions, LootContext ctx) {
        for (JsonElement f : functions) {
            JsonObject fn = f.getAsJsonObject();
            LootItemFunctionType<?> type = BuiltInRegistries.LOOT_FUNCTION_TYPE.get(ResourceLocation.parse(fn.get("function").getAsString()));
            if (type == null) continue;
            LootItemFunction function = type.codec().codec().read(NbtOps.INSTANCE, toNbt(fn, NbtOps.INSTANCE));
            stack = function.apply(stack, ctx);
        }
        return stack;
    }

    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }

    private static <T> T toNbt(JsonElement e, DynamicOps<T> ops) {
        if (e.isJsonObject()) {
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) map.put(en.getKey(), toNbt(en.getValue(), ops));
            return ops.createMap(map);
        }
        return ops.createString(e.getAsString());
    }
}
