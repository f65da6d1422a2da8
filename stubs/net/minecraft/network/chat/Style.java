// Stand-in for Minecraft's Style: a colour and the bold, italic and underlined flags (null = unset).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Arrays;
import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null, new Boolean[3]);

    private final TextColor color;
    private final Boolean[] flags;

    private Style(TextColor color, Boolean[] flags) {
        this.color = color;
        this.flags = flags;
    }

    public TextColor getColor() { return color; }
    public boolean isEmpty() { return equals(EMPTY); }
    Boolean[] flags() { return flags.clone(); }
    static Style of(TextColor color, Boolean[] f) { return new Style(color, f); }

    private Style with(int i, Boolean v) {
        Boolean[] f = flags();
        f[i] = v;
        return new Style(color, f);
    }

    public Style withColor(ChatFormatting f) { return new Style(TextColor.fromLegacyFormat(f), flags); }
    public Style withItalic(Boolean v) { return with(1, v); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> with(0, true);
            case ITALIC -> with(1, true);
            case UNDERLINE -> with(2, true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color) && Arrays.equals(flags, s.flags); }
    public int hashCode() { return Objects.hash(color, Arrays.hashCode(flags)); }
    public String toString() { return "Style{color=" + color + ", bold/italic/underlined=" + Arrays.toString(flags) + "}"; }
}
