// Stand-in for Minecraft's Component: chat text made of contents, a style and siblings.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;

import java.util.List;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /**
     * A translatable part reads as its fallback or key with any args joined in brackets, as in
     * "key(a, b)"; Minecraft instead looks the key up in the loaded language and fills the args
     * into its placeholders.
     */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }


    default MutableComponent copy() {
        MutableComponent c = MutableComponent.create(getContents()).setStyle(getStyle());
        getSiblings().forEach(c::append);
        return c;
    }

    static MutableComponent literal(String text) { return MutableComponent.create(new PlainTextContents.LiteralContents(text)); }
    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }


    class Serializer {
        public static String toJson(Component c, HolderLookup.Provider provider) {
            return ComponentSerialization.CODEC.encodeStart(provider.createSerializationContext(JsonOps.INSTANCE), c).getOrThrow().toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider provider) {
            return json == null ? null : ComponentSerialization.CODEC.parse(provider.createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow().copy();
        }
    }
}
