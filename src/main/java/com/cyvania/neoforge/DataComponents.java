/*
 * Holds the mod's three data component types for the Omni command, its command data and its linked
 * block target. They are stored as suppliers that the registration code sets through the setters.
 * Each getter resolves its supplier on every call. A getter throws NullPointerException if its
 * setter was never called or was given null, so setters must run before any getter.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;

public class DataComponents {
 public static final DataComponents INSTANCE = new DataComponents();

 @Nullable
 private Supplier<DataComponentType<OmniCommandData>> omniCommandData;
 @Nullable
 private Supplier<DataComponentType<OmniCommand>> omniCommand;

 @Nullable
 private Supplier<DataComponentType<OmniBlockTarget>> blockTarget;

 /**
  * Accepts null, which makes getOmni throw until a non-null supplier is set.
  */
 public void setOmni(@Nullable Supplier<DataComponentType<OmniCommand>> supplier) {
  this.omniCommand = supplier;
 }

 public DataComponentType<OmniCommand> getOmni() {
  return Objects.requireNonNull(this.omniCommand).get();
 }

 public void setOmniData(@Nullable Supplier<DataComponentType<OmniCommandData>> supplier) {
  this.omniCommandData = supplier;
 }

 /**
  * Returns the command-data component type. It needs setOmniData to have been called first.
  */
 public DataComponentType<OmniCommandData> CData() {
  return Objects.requireNonNull(this.omniCommandData).get();
 }

 public void setLink(@Nullable Supplier<DataComponentType<OmniBlockTarget>> supplier) {
  this.blockTarget = supplier;
 }

 /**
  * Returns the block-target component type. It needs setLink to have been called first.
  */
 public DataComponentType<OmniBlockTarget> getLink() {
  return Objects.requireNonNull(this.blockTarget).get();
 }
}
