/*
 * Builds a NeoForge config spec for the Omni Grid and serves its values through the Config
 * interface. Java runs instance field initializers in textual order before the constructor body,
 * so the builder exists first. The nested entry's constructor then defines every value on that
 * shared builder inside an "omniGrid" section. Only after that does the constructor build the
 * spec. Each getter reads the current value from its spec handle on every call, so changes to the
 * loaded config show up without caching.
 */
package com.cyvania.neoforge;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigImpl implements Config {
 /**
  * Shared with the inner entry class, which defines all values on it. It must stay declared above
  * omniGrid so it is initialized before the entry uses it.
  */
 private final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
 private final ModConfigSpec spec;
 /**
  * Constructing the entry here defines all of its values on the builder before the constructor's
  * build call.
  */
 private final Config.CyvaNiaEntry omniGrid = new CyvaNiaEntryImpl();

 public ConfigImpl() {
  // Values defined after this call would not be part of the spec, so no definitions may follow the
  // entry's construction.
  this.spec = this.builder.build();
 }

 public ModConfigSpec getSpec() {
  return this.spec;
 }

 public Config.CyvaNiaEntry getCyvaNia() {
  return this.omniGrid;
 }

 /**
  * Prefixes the value with "option." and hands it to PCGTranslationKey with the "text.autoconfig"
  * category. For example, "omniGrid.energyCapacity" is passed as "option.omniGrid.energyCapacity".
  */
 private static String translationKey(String value) {
  return PCGIdentifierUtil.PCGTranslationKey("text.autoconfig", "option." + value);
 }

 private class CyvaNiaEntryImpl implements Config.CyvaNiaEntry {
  private final ModConfigSpec.LongValue energyCapacity;
  private final ModConfigSpec.LongValue openEnergyUsage;
  private final ModConfigSpec.LongValue craftingEnergyUsage;
  private final ModConfigSpec.LongValue clearMatrixEnergyUsage;
  private final ModConfigSpec.LongValue recipeTransferEnergyUsage;

  private final ModConfigSpec.IntValue omniDrainNetworkAsDiskRate;
  private final ModConfigSpec.IntValue omniRechargeNetworkRate;

  private final ModConfigSpec.IntValue itemsPerFE;
  private final ModConfigSpec.IntValue fluidPerFE;
  private final ModConfigSpec.IntValue searchPerFE;
  private final ModConfigSpec.IntValue vacuumPerFE;
  private final ModConfigSpec.IntValue compressPerFE;

  CyvaNiaEntryImpl() {
   // Opens the "omniGrid" section. Every value defined until the pop below is nested under this
   // path.
   ConfigImpl.this.builder.translation(ConfigImpl.translationKey("omniGrid")).push("omniGrid");

   // The accepted range is 0 to Long.MAX_VALUE, and the default comes from DefaultEnergyUsage. The
   // other energy-usage values below follow the same pattern.
   this.energyCapacity = ConfigImpl.this.builder.translation(ConfigImpl.translationKey("omniGrid.energyCapacity"))
     .defineInRange("energyCapacity",
       DefaultEnergyUsage.OMNI_GRID_CAPACITY, 0L, Long.MAX_VALUE);

   this.openEnergyUsage = ConfigImpl.this.builder.translation(ConfigImpl.translationKey("omniGrid.openEnergyUsage"))
     .defineInRange("openEnergyUsage", DefaultEnergyUsage.OMNI_GRID_OPEN, 0, Long.MAX_VALUE);

   this.craftingEnergyUsage = ConfigImpl.this.builder
     .translation(ConfigImpl.translationKey("omniGrid.craftingEnergyUsage"))
     .defineInRange("craftingEnergyUsage", DefaultEnergyUsage.OMNI_GRID_CRAFTING, 0L, Long.MAX_VALUE);

   this.clearMatrixEnergyUsage = ConfigImpl.this.builder
     .translation(ConfigImpl.translationKey("omniGrid.clearMatrixEnergyUsage"))
     .defineInRange("clearMatrixEnergyUsage",
       DefaultEnergyUsage.OMNI_GRID_CLEAR_MATRIX, 0L, Long.MAX_VALUE);

   this.recipeTransferEnergyUsage = ConfigImpl.this.builder
     .translation(ConfigImpl.translationKey("omniGrid.recipeTransferEnergyUsage"))
     .defineInRange("recipeTransferEnergyUsage",
       DefaultEnergyUsage.OMNI_GRID_RECIPE_TRANSFER, 0L, Long.MAX_VALUE);

   // simpleInteger passes its text as the value's path, so this whole sentence is the config key
   // and no translation is attached. Editing the wording changes the key, so a stored value would
   // no longer match.
   this.omniDrainNetworkAsDiskRate = simpleInteger(
     "The Omni Grid acts as a disk drive while connected to a network. How much should it drain per tick?",
     2);

   this.omniRechargeNetworkRate = simpleInteger(
     "The Omni Grid recharges itself off adjacent networks while placed. How much FE per tick should it take from the network?",
     1000);

   // Zero is inside the range simpleInteger allows, which is what lets the "Set to 0" option
   // described in the key be entered.
   this.itemsPerFE = simpleInteger(
     "The Omni Grid drains 1 FE for every X items moved via Push/Pull. Set to 0 to remove energy cost", 8);

   this.fluidPerFE = simpleInteger(
     "The Omni Grid drains 1 FE for every X mL of fluid moved via Push/Pull. Set to 0 to remove energy cost", 250);

   this.compressPerFE = simpleInteger(
     "The Omni Grid drains 1 FE for every X compressions via Compress. Set to 0 to remove energy cost", 8);

   this.vacuumPerFE = simpleInteger(
     "The Omni Grid drains 1 FE for every X items picked up via Collect. Set to 0 to remove energy cost", 4);

   this.searchPerFE = simpleInteger(
     "The Omni Grid drains 1 FE for every X items extracted via Search. Set to 0 to remove energy cost", 4);

   // Closes the section opened above. Without this pop, anything defined later on the builder
   // would land inside "omniGrid".
   ConfigImpl.this.builder.pop();
  }

  /**
   * Defines an int value whose path is the name, with range 0 to Integer.MAX_VALUE and the given
   * default.
   */
  public ModConfigSpec.IntValue simpleInteger(String name, int def) {
   return ConfigImpl.this.builder.defineInRange(name, def, 0, Integer.MAX_VALUE);
  }

  @Override
  public long getEnergyCapacity() {
   return this.energyCapacity.get();
  }

  public long getOpenEnergyUsage() {
   return this.openEnergyUsage.get();
  }

  public long getCraftingEnergyUsage() {
   return this.craftingEnergyUsage.get();
  }

  public long getClearMatrixEnergyUsage() {
   return this.clearMatrixEnergyUsage.get();
  }

  public long getRecipeTransferEnergyUsage() {
   return this.recipeTransferEnergyUsage.get();
  }

  /**
   * The int setting is widened to long to match the interface.
   */
  public long omniNetworkChargeRate() {
   return this.omniRechargeNetworkRate.get();
  }

  public int itemsPerFE() {
   return this.itemsPerFE.get();
  }

  public int fluidPerFE() {
   return this.fluidPerFE.get();
  }

  public int vacuumPerFE() {
   return this.vacuumPerFE.get();
  }

  public int searchPerFE() {
   return this.searchPerFE.get();
  }

  public int compressPerFE() {
   return this.compressPerFE.get();
  }

  @Override
  public long networkDrainRate() {
   return this.omniDrainNetworkAsDiskRate.get();
  }
 }
}
