// Stand-in for Minecraft's Items: the vanilla items the mod and tests name, registered under minecraft:.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only these few items under minecraft:, each block item named by its block's path;
 * Minecraft's Items holds every vanilla item.
 */
public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item DIAMOND = item("diamond");
    public static final Item STICK = item("stick");
    public static final Item WHITE_DYE = item("white_dye");
    public static final Item ORANGE_DYE = item("orange_dye");
    public static final Item MAGENTA_DYE = item("magenta_dye");
    public static final Item LIGHT_BLUE_DYE = item("light_blue_dye");
    public static final Item YELLOW_DYE = item("yellow_dye");
    public static final Item LIME_DYE = item("lime_dye");
    public static final Item PINK_DYE = item("pink_dye");
    public static final Item GRAY_DYE = item("gray_dye");
    public static final Item LIGHT_GRAY_DYE = item("light_gray_dye");
    public static final Item CYAN_DYE = item("cyan_dye");
    public static final Item PURPLE_DYE = item("purple_dye");
    public static final Item BLUE_DYE = item("blue_dye");
    public static final Item BROWN_DYE = item("brown_dye");
    public static final Item GREEN_DYE = item("green_dye");
    public static final Item RED_DYE = item("red_dye");
    public static final Item BLACK_DYE = item("black_dye");

    private static Item item(String name) { return register(name, new Item(new Item.Properties())); }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
