// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        // Replaces the whole style; Minecraft's withStyle merges the formatting into the existing
        // style.
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args).withStyle(style);
        siblings.forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(key == null ? text : translate());
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    private String translate() {
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        // Uses String.format; Minecraft parses %s and %n$s itself.
        return String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), resolved);
    }
}
