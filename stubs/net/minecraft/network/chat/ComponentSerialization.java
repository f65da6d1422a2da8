// Stand-in for Minecraft's ComponentSerialization: the codec and stream codec of components (text or translate, style flags, extra).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentSerialization {
    private static final String[] FLAGS = {"bold", "italic", "underlined"};

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> T write(DynamicOps<T> ops, Component c) {
            Map<String, T> m = new LinkedHashMap<>();
            if (c.getContents() instanceof TranslatableContents t) {
                m.put("translate", ops.createString(t.getKey()));
                if (t.getFallback() != null) m.put("fallback", ops.createString(t.getFallback()));
                if (t.getArgs().length > 0) {
                    List<T> args = new ArrayList<>();
                    for (Object a : t.getArgs()) args.add(write(ops, a instanceof Component ac ? ac : Component.literal(String.valueOf(a))));
                    m.put("with", ops.createList(args));
                }
            } else {
                m.put("text", ops.createString(c.getContents().text()));
            }
            Style s = c.getStyle();
            // The colour is written as a number here, while Minecraft writes it as a string,
            // either a colour name or a "#RRGGBB" value.
            if (s.getColor() != null) m.put("color", ops.createInt(s.getColor().getValue()));
            Boolean[] f = s.flags();
            for (int i = 0; i < FLAGS.length; i++) if (f[i] != null) m.put(FLAGS[i], ops.createBoolean(f[i]));
            if (!c.getSiblings().isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (Component sib : c.getSiblings()) extra.add(write(ops, sib));
                m.put("extra", ops.createList(extra));
            }
            return ops.createMap(m);
        }

        public <T> Component read(DynamicOps<T> ops, T input) {
            Map<String, T> m = ops.getMap(input);
            MutableComponent c;
            if (m.containsKey("translate")) {
                List<Object> args = new ArrayList<>();
                if (m.containsKey("with")) for (T a : ops.getList(m.get("with"))) args.add(read(ops, a));
                String fallback = m.containsKey("fallback") ? ops.getStringValue(m.get("fallback")) : null;
                c = MutableComponent.create(new TranslatableContents(ops.getStringValue(m.get("translate")), fallback,
                        args.isEmpty() ? TranslatableContents.NO_ARGS : args.toArray()));
            } else {
                c = Component.literal(m.containsKey("text") ? ops.getStringValue(m.get("text")) : "");
            }
            Boolean[] f = new Boolean[FLAGS.length];
            for (int i = 0; i < FLAGS.length; i++) if (m.containsKey(FLAGS[i])) f[i] = ops.getNumberValue(m.get(FLAGS[i])).intValue() != 0;
            c.setStyle(Style.of(m.containsKey("color") ? TextColor.fromRgb(ops.getNumberValue(m.get("color")).intValue()) : null, f));
            if (m.containsKey("extra")) for (T e : ops.getList(m.get("extra"))) c.append(read(ops, e));
            return c;
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
}
