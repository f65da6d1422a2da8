// Stand-in for Minecraft's TranslatableContents: a translation key with fallback and args; with no language file it reads as the fallback (or key) with its args in brackets.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    public String text() {
        String base = fallback != null ? fallback : key;
        if (args.length == 0) return base;
        return base + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", "(", ")"));
    }

    // Args compare as text unless they are styled or nested components, as they read back after a round trip.
    private Object[] plainArgs() {
        return Arrays.stream(args).map(a -> a instanceof Component c && !(c.getContents() instanceof PlainTextContents
                && c.getStyle().isEmpty() && c.getSiblings().isEmpty()) ? a : a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
    }

    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.plainArgs(), plainArgs());
    }

    public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(plainArgs())); }
}
