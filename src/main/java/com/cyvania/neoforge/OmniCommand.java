/*
 * Packs a command's mode, action, target and two flags into one 16-bit short, and carries an
 * optional resource key alongside it. Both move through network buffers, NBT and a data codec.
 * Every setter rebuilds the whole short through packValues from the current getter values plus the
 * one changed field, so each field is masked to its width and cannot spill into a neighbour. The
 * layout is mode in bits 0-4, action in 5-8, target in 9-13, inverted in bit 14 and linked in bit
 * 15. Each format writes the short first and treats the resource as optional.
 */
package com.cyvania.neoforge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public class OmniCommand {
    /**
     * Bit 15 is the short's sign bit, so a linked command has a negative packed value. The getters
     * mask after shifting, so their results stay non-negative despite sign extension.
     */
    private short packed;

    @Nullable
    private PlatformResourceKey resource;

    private static final int MODE_MASK = 0b11111;
    /**
     * Action has only four bits (0-15), so higher values lose their top bits; for example, action
     * 17 is stored as 1.
     */
    private static final int ACTION_MASK = 0b01111;
    private static final int TARGET_MASK = 0b11111;

    private static final int MODE_SHIFT = 0;
    private static final int ACTION_SHIFT = 5;
    private static final int TARGET_SHIFT = 9;
    private static final int INVERTED_SHIFT = 14;
    private static final int LINKED_SHIFT = 15;

    // Constructors
    public OmniCommand(int mode, int action, int target, boolean inverted, boolean isLinked) {
        this.packed = packValues(mode, action, target, inverted, isLinked);
    }

    /**
     * Any nonzero int counts as linked, so both 2 and -1 set the flag.
     */
    public OmniCommand(int mode, int action, int target, boolean inverted, int isLinked) {
        this(mode, action, target, inverted, isLinked != 0);
    }

    public OmniCommand() {
        this(0, 0, 0, false, false);
    }

    /**
     * Takes the short unmasked, since all 16 bits belong to fields.
     */
    public OmniCommand(short packed, @Nullable PlatformResourceKey resource) {
        this.packed = packed;
        this.resource = resource;
    }

    // Getters
    public int getMode() {
        return (packed >> MODE_SHIFT) & MODE_MASK;
    }

    public int getAction() {
        return (packed >> ACTION_SHIFT) & ACTION_MASK;
    }

    public int getTarget() {
        return (packed >> TARGET_SHIFT) & TARGET_MASK;
    }

    public boolean isInverted() {
        return ((packed >> INVERTED_SHIFT) & 0b1) != 0;
    }

    public boolean isLinked() {
        return ((packed >> LINKED_SHIFT) & 0b1) != 0;
    }

    // Setters
    public void setMode(int mode) {
        packed = packValues(mode, getAction(), getTarget(), isInverted(), isLinked());
    }

    public void setAction(int action) {
        packed = packValues(getMode(), action, getTarget(), isInverted(), isLinked());
    }

    public void setTarget(int target) {
        packed = packValues(getMode(), getAction(), target, isInverted(), isLinked());
    }

    public void setInverted(boolean inverted) {
        packed = packValues(getMode(), getAction(), getTarget(), inverted, isLinked());
    }

    @Override
    public String toString() {
        // A command with action 0 counts as empty and prints as an empty string, whatever its
        // other fields or resource hold.
        if (getAction() <= 0) return "";

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Mode and target appear only when nonzero, and each flag only when set.
        if (getMode() > 0) sb.append("mode=").append(getMode()).append(", ");
        sb.append("action=").append(getAction());
        if (getTarget() > 0) sb.append(", target=").append(getTarget());
        if (isInverted()) sb.append(", inverted=true");
        if (isLinked()) sb.append(", linked=true");

        if (resource != null) {
            sb.append(", resource=").append(resource.toString());
        }

        sb.append("}");
        return sb.toString();
    }

    // Linked/flags
    public void setLinked(boolean linked) {
        packed = packValues(getMode(), getAction(), getTarget(), isInverted(), linked);
    }

    public int getFlags() {
        // Linked is the only flag exposed this way. getFlags returns 1 or 0, setFlags treats any
        // nonzero value as linked, and inverted is not part of the flags.
        return isLinked() ? 0b1 : 0b0;
    }

    public void setFlags(int flags) {
        setLinked(flags != 0);
    }

    // Packing helper
    private static short packValues(int mode, int action, int target, boolean inverted, boolean isLinked) {
        // Example: mode 5, action 1, target 5, not inverted, not linked gives 5 | 1<<5 | 5<<9 =
        // 0x0A25. Adding linked sets bit 15, and the cast to short turns 0x8A25 negative.
        return (short) (((mode & MODE_MASK) << MODE_SHIFT) |
                ((action & ACTION_MASK) << ACTION_SHIFT) |
                ((target & TARGET_MASK) << TARGET_SHIFT) |
                (((inverted ? 1 : 0) & 0b1) << INVERTED_SHIFT) |
                (((isLinked ? 1 : 0) & 0b1) << LINKED_SHIFT));
    }

    // Pack/unpack
    public static OmniCommand unpack(short packed) {
        // Only the short's fields are restored; the resource starts as null.
        return new OmniCommand(packed, null);
    }

    public short pack() {
        return packed;
    }

    // ==========================
    // --- Resource management ---
    // ==========================
    @Nullable
    public PlatformResourceKey getResource() {
        return resource;
    }

    public void setResource(@Nullable PlatformResourceKey resource) {
        this.resource = resource;
    }

    public boolean hasResource() {
        return resource != null;
    }

    public void toNetwork(RegistryFriendlyByteBuf buf) {
        // Writes the short, then a presence boolean, then the resource only when present.
        // fromNetwork reads in the same order.
        buf.writeShort(packed);
        if (resource != null) {
            buf.writeBoolean(true); // true -> has resource
            ResourceCodecs.STREAM_CODEC.encode(buf, resource);
        } else {
            buf.writeBoolean(false); // false -> no resource
        }
    }

    public static OmniCommand fromNetwork(RegistryFriendlyByteBuf buf) {
        short packed = buf.readShort();
        PlatformResourceKey resource = null;
        boolean hasResource = buf.readBoolean();
        if (hasResource) {
            resource = ResourceCodecs.STREAM_CODEC.decode(buf);
        }
        return new OmniCommand(packed, resource);
    }

    // ==========================
    // --- NBT serialization ---
    // ==========================
    public CompoundTag toNbt(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // The resource key is omitted when null, and getOrThrow throws if encoding a non-null
        // resource fails.
        tag.putShort("packed", packed);
        if (resource != null) {
            tag.put("resource", ResourceCodecs.CODEC
                    .encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), resource)
                    .getOrThrow());
        }
        return tag;
    }

    public static OmniCommand fromNbt(CompoundTag tag, HolderLookup.Provider provider) {
        // A missing "packed" key reads as 0, which gives an empty command.
        short packed = tag.getShort("packed");
        PlatformResourceKey resource = null;
        // Only a compound-typed "resource" entry is parsed. An entry of any other type leaves the
        // resource null.
        if (tag.contains("resource", Tag.TAG_COMPOUND)) {
            resource = ResourceCodecs.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE),
                    tag.getCompound("resource")).getOrThrow();
        }
        return new OmniCommand(packed, resource);
    }

    /**
     * Uses the same "packed" and "resource" names as the NBT methods, and an absent resource
     * decodes to null.
     */
    public static final Codec<OmniCommand> COMMAND_CODEC = RecordCodecBuilder
            .create(instance -> instance.group(
                    Codec.SHORT.fieldOf("packed").forGetter(OmniCommand::pack),
                    ResourceCodecs.CODEC.optionalFieldOf("resource").forGetter(cmd -> Optional.ofNullable(cmd.getResource()))
            ).apply(instance,
                    (packed, resourceOpt) -> new OmniCommand(packed, resourceOpt.orElse(null))
            ));

    public String debugDump() {
        StringBuilder sb = new StringBuilder();
        sb.append("OmniCommand {\n");
        sb.append("  packed    = ").append(packed)
                .append(" (0x").append(Integer.toHexString(packed & 0xFFFF)).append(")\n");

        sb.append("  mode      = ").append(getMode()).append("\n");
        sb.append("  action    = ").append(getAction()).append("\n");
        sb.append("  target    = ").append(getTarget()).append("\n");
        sb.append("  inverted  = ").append(isInverted()).append("\n");
        sb.append("  isLinked  = ").append(isLinked()).append("\n");

        if (resource != null) {
            sb.append("  resource  = ").append(resource).append("\n");
        } else {
            sb.append("  resource  = <none>\n");
        }

        sb.append("}");
        return sb.toString();
    }
}
