// Stand-in for Minecraft's ByteBufCodecs: stream codecs of plain values, registry entries, optionals, collections and codec-backed values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Optional;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((b, v) -> {
        long x = v;
        while ((x & ~0x7FL) != 0) {
            b.writeByte((int) (x & 0x7F) | 0x80);
            x >>>= 7;
        }
        b.writeByte((int) x);
    }, b -> {
        long x = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 63) throw new IllegalStateException("VarLong too big");
            byte in = b.readByte();
            x |= (long) (in & 0x7F) << shift;
            if ((in & 0x80) == 0) return x;
        }
    });
    /**
     * Decoding goes through VAR_LONG, so up to ten bytes are read and the result is cut to an int;
     * Minecraft's VarInt read stops with an error after five bytes.
     */
    StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> (long) i & 0xFFFFFFFFL);
    /**
     * No length limit is checked on either side here, unlike Minecraft's STRING_UTF8, which
     * rejects strings longer than 32767 characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        byte[] bytes = new byte[VAR_INT.decode(b)];
        b.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt);
    /**
     * A tag that is not a compound decodes to a new empty CompoundTag in this stub, unlike
     * Minecraft, which throws a DecoderException.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> t instanceof CompoundTag c ? c : new CompoundTag(), t -> t);

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, v) -> {
            int id = buf.registryAccess().<T>registryOrThrow(key).getId(v);
            if (id < 0) throw new IllegalArgumentException("Not registered in " + key + ": " + v);
            VAR_INT.encode(buf, id);
        }, buf -> {
            int id = VAR_INT.decode(buf);
            T v = buf.registryAccess().<T>registryOrThrow(key).byId(id);
            if (v == null) throw new IllegalStateException("Unknown id " + id + " in " + key);
            return v;
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, o) -> {
            buf.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buf, v) -> TAG.encode(buf, codec.encodeStart(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), v).getOrThrow()),
                buf -> codec.parse(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), TAG.decode(buf)).getOrThrow());
    }
}
