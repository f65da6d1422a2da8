// Stand-in for Minecraft's EnchantmentHelper: whether a stack carries enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static boolean hasAnyEnchantments(ItemStack stack) {
        return stack.has(DataComponents.ENCHANTMENTS) || stack.has(DataComponents.STORED_ENCHANTMENTS);
    }
}
