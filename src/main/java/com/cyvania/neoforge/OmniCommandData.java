/*
 * Holds sixteen commands, up to eight block targets in sparse slots, four two-bit upgrade levels
 * packed into one byte, and a disabled flag per command. The same state moves through a network
 * buffer, NBT and a data codec, each built on the per-command and per-target serialisers of
 * OmniCommand and OmniBlockTarget. Because targets are sparse, every format stores only non-null
 * targets together with their slot index. The arrays are public and fromNetwork replaces them
 * wholesale, and the loops assume lengths of sixteen and eight.
 */
package com.cyvania.neoforge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniCommandData {
    /**
     * Expected to hold sixteen non-null entries, since toNetwork and toNbt call each element
     * without a null check.
     */
    public OmniCommand[] commands;
    public OmniBlockTarget[] blockTargets;
    /**
     * Four 2-bit levels, with level i in bits 2i and 2i+1.
     */
    private byte upgrades; // packed upgrades

    /**
     * Indexed like commands. toNetwork and toNbt fold it into a 16-bit mask with bit i for command
     * i.
     */
    public boolean[] disabledCommands;


    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniCommandData.class);

    // Constructor
    public OmniCommandData() {
        commands = new OmniCommand[16];
        blockTargets = new OmniBlockTarget[8];
        upgrades = 0;
        disabledCommands = new boolean[16]; // initialize per instance

        // Initialize all commands
        for (int i = 0; i < 16; i++) {
            // Each slot starts as an empty command (packed 0, no resource) rather than null.
            commands[i] = new OmniCommand((short) 0, null);
            disabledCommands[i] = false;
        }

        // Initialize block targets
        for (int i = 0; i < 8; i++) {
            blockTargets[i] = null;
        }

        // Initialize default upgrades (0 for each)
        setUpgrades(new int[]{0, 0, 0, 0});
    }

    // -------------------------
    // Networking (with block targets)
    // -------------------------
    public void toNetwork(RegistryFriendlyByteBuf buf) {
        // Commands
        for (OmniCommand cmd : commands) {
            cmd.toNetwork(buf);
        }

        // Block targets
        int count = (int) Arrays.stream(blockTargets).filter(Objects::nonNull).count();
        // The count fits in one byte because there are at most eight slots. The reader needs it to
        // know how many index-and-target records follow.
        buf.writeByte(count); // number of non-null targets
        for (int i = 0; i < blockTargets.length; i++) {
            if (blockTargets[i] != null) {
                // Each target is preceded by its slot index, so gaps between filled slots survive
                // decoding.
                buf.writeByte(i); // slot index
                blockTargets[i].toNetwork(buf);
            }
        }

        // Upgrades
        buf.writeByte(upgrades);

        // Disabled commands
        short mask = 0;
        for (int i = 0; i < 16; i++) {
            // Example: commands 0 and 3 disabled give mask 0b1001 = 9. Index 15 sets bit 15, which
            // makes the short negative, but the reader only tests individual bits.
            if (disabledCommands[i]) mask |= (1 << i);
        }
        buf.writeShort(mask);
    }


    public static OmniCommandData fromNetwork(RegistryFriendlyByteBuf buf) {
        // Reads in exactly the order toNetwork writes: sixteen commands, the target count,
        // index-and-target pairs, the upgrades byte, then the disabled mask.
        OmniCommand[] cmds = new OmniCommand[16];
        for (int i = 0; i < 16; i++) {
            cmds[i] = OmniCommand.fromNetwork(buf);
        }

        OmniBlockTarget[] blocks = new OmniBlockTarget[8];
        // Masking with 0xFF reads the count and the indices as 0-255 instead of negative bytes.
        int count = buf.readByte() & 0xFF;
        for (int n = 0; n < count; n++) {
            int idx = buf.readByte() & 0xFF;
            // The target is decoded even when its index is out of range, which keeps the buffer
            // aligned for the fields that follow. The target is then dropped.
            OmniBlockTarget blockTarget = OmniBlockTarget.fromNetwork(buf);
            if (idx < blocks.length) {
                blocks[idx] = blockTarget;
            }
        }

        int upgrades = buf.readByte() & 0xFF;

        short mask = buf.readShort();

        OmniCommandData data = new OmniCommandData();
        data.commands = cmds;
        data.blockTargets = blocks;
        data.upgrades = (byte) upgrades;
        for (int i = 0; i < 16; i++) {
            data.disabledCommands[i] = ((mask >> i) & 1) != 0;
        }
        return data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean anyActive = false;
        sb.append('\n');

        // Lists only commands with a nonzero action, by slot index, then the four upgrade levels
        // labelled in array order.
        for (int i = 0; i < commands.length; i++) {
            OmniCommand cmd = commands[i];
            if (cmd != null && cmd.getAction() > 0) {
                anyActive = true;
                sb.append("  [").append(i).append("] = ").append(cmd.toString()).append('\n');
            }
        }

        if (!anyActive) {
            sb.append("  (no active commands)\n");
        }

        int[] up = getUpgrades();
        sb.append("[Speed=").append(up[0])
                .append(", Stacks=").append(up[1])
                .append(", Range=").append(up[2])
                .append(", Energy=").append(up[3])
                .append("]");

        // Remove trailing newline if present
        int len = sb.length();
        if (len > 0 && sb.charAt(len - 1) == '\n') {
            sb.setLength(len - 1);
        }

        return sb.toString();
    }


    // --- NBT serialization (with resources) ---
    public CompoundTag toNbt(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();

        // Commands
        ListTag commandsList = new ListTag();
        for (OmniCommand cmd : commands) {
            commandsList.add(cmd.toNbt(provider));
        }
        tag.put("commands", commandsList);

        // Block targets
        ListTag blockList = new ListTag();
        for (int i = 0; i < blockTargets.length; i++) {
            if (blockTargets[i] != null) {
                CompoundTag blkTag = blockTargets[i].toNbt();
                // The slot is stored under "idx" inside each target's own compound, next to its
                // "target", "pos" and "dir" keys.
                blkTag.putByte("idx", (byte) i);
                blockList.add(blkTag);
            }
        }
        tag.put("blockTargets", blockList);

        tag.putByte("upgrades", upgrades);

        short mask = 0;
        for (int i = 0; i < 16; i++) {
            if (disabledCommands[i]) mask |= (1 << i);
        }
        tag.putShort("disabledCommands", mask);

        return tag;
    }

    public static OmniCommandData fromNbt(CompoundTag tag, HolderLookup.Provider provider) {
        // Starts from defaults, so any key missing from the tag keeps its default: empty commands,
        // no targets, zero upgrades and nothing disabled.
        OmniCommandData data = new OmniCommandData();

        // Commands
        ListTag commandsList = tag.getList("commands", Tag.TAG_COMPOUND);
        // List entries beyond sixteen are ignored, and a shorter list leaves the remaining slots
        // as empty commands.
        for (int i = 0; i < commandsList.size() && i < data.commands.length; i++) {
            data.commands[i] = OmniCommand.fromNbt(commandsList.getCompound(i), provider);
        }

        // Block targets
        if (tag.contains("blockTargets")) {
            ListTag blockList = tag.getList("blockTargets", Tag.TAG_COMPOUND);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag blkTag = blockList.getCompound(i);
                if (blkTag.contains("idx")) {
                    // The byte is read unsigned, and a slot of 8 or more is skipped.
                    int idx = blkTag.getByte("idx") & 0xFF;
                    if (idx >= 0 && idx < data.blockTargets.length) {
                        data.blockTargets[idx] = OmniBlockTarget.fromNbt(blkTag);
                    }
                }
            }
        }

        // Upgrades
        if (tag.contains("upgrades")) {
            data.upgrades = tag.getByte("upgrades");
        }

        if (tag.contains("disabledCommands")) {
            short mask = tag.getShort("disabledCommands");
            for (int i = 0; i < 16; i++) {
                data.disabledCommands[i] = ((mask >> i) & 1) != 0;
            }
        }

        if (data.disabledCommands == null || data.disabledCommands.length != 16) {
            data.disabledCommands = new boolean[16];
        }
        return data;
    }

    // Command disable methods
    public boolean isCommandDisabled(int index) {
        // An out-of-range index counts as not disabled instead of throwing.
        return index >= 0 && index < 16 && disabledCommands[index];
    }

    public void setCommandDisabled(int index, boolean disabled) {
        // An out-of-range index is ignored without error.
        if (index >= 0 && index < 16) {
            disabledCommands[index] = disabled;
        }
    }

    // Codec for the whole command data
    public static final Codec<OmniCommandData> OMNI_CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    OmniCommand.COMMAND_CODEC.listOf()
                            .fieldOf("commands")
                            .forGetter(data -> Arrays.asList(data.commands)),
                    OmniBlockTarget.OMNI_BLOCK_CODEC.listOf()
                            .optionalFieldOf("blockTargets", List.of())
                            .forGetter(data -> {
                                // convert sparse array to present list
                                List<OmniBlockTarget> present = new ArrayList<>();
                                // Only non-null targets are written, in slot order. Their slot
                                // indices go in blockTargetSlots.
                                for (OmniBlockTarget bt : data.blockTargets) {
                                    if (bt != null) present.add(bt);
                                }
                                return present;
                            }),
                    Codec.INT.listOf()
                            .optionalFieldOf("upgrades", List.of(0, 0, 0, 0))
                            .forGetter(data -> {
                                // Expands the packed byte into four ints for the codec. On decode,
                                // setUpgrades masks them back to two bits.
                                int[] arr = data.getUpgrades();
                                List<Integer> list = new ArrayList<>(4);
                                for (int v : arr) list.add(v);
                                return list;
                            }),
                    Codec.BOOL.listOf().optionalFieldOf("disabledCommands", List.of())
                            .forGetter(data -> {
                                List<Boolean> list = new ArrayList<>(16);
                                for (boolean b : data.disabledCommands) list.add(b);
                                return list;
                            }),
                    Codec.INT.listOf().optionalFieldOf("blockTargetSlots", List.of())
                            .forGetter(data -> {
                                // Slots are listed in the same order as the targets in
                                // "blockTargets", so each list position pairs a target with its
                                // slot.
                                List<Integer> slots = new ArrayList<>();
                                for (int i = 0; i < data.blockTargets.length; i++) {
                                    if (data.blockTargets[i] != null) slots.add(i);
                                }
                                return slots;
                            })
            ).apply(instance, (commandsList, blockTargetsList, upgradesList, disabledList, slotList) -> {
                // Starts from defaults, so command slots past the decoded list's length stay
                // empty.
                OmniCommandData data = new OmniCommandData();

                // load commands
                for (int i = 0; i < 16; i++) {
                    if (i < commandsList.size()) {
                        data.commands[i] = commandsList.get(i);
                    }
                }

                // load block targets
                for (int i = 0; i < blockTargetsList.size(); i++) {
                    // Each target goes back to its saved slot, or without one to the next slot.
                    // Targets past the eighth are ignored.
                    int slot = i < slotList.size() ? slotList.get(i) : i;
                    if (slot < 8) {
                        data.blockTargets[slot] = blockTargetsList.get(i);
                    }
                }

                // load upgrades (ensure length 4)
                int[] upgradeArray = new int[4];
                for (int i = 0; i < 4; i++) {
                    // Missing levels default to 0, and setUpgrades keeps only the low two bits of
                    // larger values; for example, 5 becomes 1.
                    upgradeArray[i] = i < upgradesList.size() ? upgradesList.get(i) : 0;
                }
                data.setUpgrades(upgradeArray);

                // load disabled commands
                for (int i = 0; i < 16; i++) {
                    // A missing or short list leaves the remaining commands enabled.
                    data.disabledCommands[i] = i < disabledList.size() && disabledList.get(i);
                }

                return data;
            })
    );

    // Get upgrades as array
    public int[] getUpgrades() {
        int[] arr = new int[4];
        // Example: byte 0b11100100 gives levels [0, 1, 2, 3], read two bits at a time from the low
        // end. The mask also discards sign extension when bit 7 is set.
        for (int i = 0; i < 4; i++) arr[i] = (upgrades >> (i * 2)) & 0b11;
        return arr;
    }

    public void setUpgrades(int[] upgradesArray) {
        // Throws unless exactly four levels are given. Each level is masked to 0-3, so 4 is stored
        // as 0.
        if (upgradesArray.length != 4) throw new IllegalArgumentException("Exactly 4 upgrades required");
        byte b = 0;
        for (int i = 0; i < 4; i++) {
            int val = upgradesArray[i] & 0b11;
            b |= (val << (i * 2));
        }
        upgrades = b;
    }

    public OmniBlockTarget getBlockTarget(int index) {
        // Returns null for an empty slot and for an out-of-range index alike.
        if (index < 0 || index >= blockTargets.length) return null;
        return blockTargets[index];
    }

    public void setBlockTarget(int index, OmniBlockTarget target) {
        if (index < 0 || index >= blockTargets.length) {
            // Unlike getBlockTarget, this throws on an out-of-range index. Passing null clears the
            // slot.
            throw new IndexOutOfBoundsException("BlockTarget index must be between 0 and 7, got " + index);
        }
        blockTargets[index] = target;
    }
}
