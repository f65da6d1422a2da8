/*
 * Fills a creative tab with the Omni Grid in every model variant, in both empty and full-energy
 * form, followed by the energy upgrade, upgrade, decoration and assembly items.
 */
package com.cyvania.neoforge;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

public final class CreativeModeTabItems {
 private CreativeModeTabItems() {
 }

 /**
  * Adds 44 grid stacks, two for each custom model data value from 0 to 21, then the four other
  * items. Each loop pass creates new stacks, so setting the model data on one stack leaves the
  * others unchanged.
  */
 public static void addItems(CreativeModeTab.Output output) {
  // an empty and a fully charged grid for each model variant
  for (int i = 0; i < 22; i++) {
   ItemStack stack = Items.INSTANCE.getOmniGrid().getDefaultInstance();
   // Starts at the item's energy capacity, in contrast to the default instance above.
   ItemStack charged = Items.INSTANCE.getOmniGrid().createAtEnergyCapacity();
   stack.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(i));
   charged.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(i));
   output.accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
   output.accept(charged, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
  }
  output.accept(Items.INSTANCE.getOmniEnergy().getDefaultInstance());
  output.accept(Items.INSTANCE.getOmniUpgrade().getDefaultInstance());
  output.accept(Items.INSTANCE.getOmniDeco().getDefaultInstance());
  output.accept(Items.INSTANCE.getOmniAssem().getDefaultInstance());
 }
}
