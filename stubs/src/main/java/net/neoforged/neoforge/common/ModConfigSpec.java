// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: the values a config file holds, their defaults,
// comments, ranges and validators; it corrects a file's data and answers from the loaded data.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Sets each missing, wrongly typed, out-of-range or refused value right, and gives each its comment. */
    public void correct(CommentedConfig data) {
        // Every value is written back, and keys the spec does not define stay in the data;
        // NeoForge's correct removes such unknown entries.
        for (ConfigValue<?> value : values) {
            data.set(value.path, value.corrector.apply(data.get(value.path)));
            data.setComment(value.path, value.comment);
        }
    }

    public void acceptConfig(CommentedConfig data) {
        this.config = data;
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The key is ignored in this stub; NeoForge keeps it for the next defined value so config
         * screens can show a translated name.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, value -> value instanceof Boolean ? value : defaultValue);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), name, value -> validator.test(value) ? value : defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, value -> value instanceof Integer number ? Math.max(min, Math.min(max, number)) : defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, value -> value instanceof Double number ? Math.max(min, Math.min(max, number)) : defaultValue);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return Pair.of(result, spec);
        }

        private <V extends ConfigValue<?>> V add(V value, String name, UnaryOperator<Object> corrector) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.comment = comment;
            value.corrector = corrector;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        String comment;
        UnaryOperator<Object> corrector;
        ModConfigSpec spec;

        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return spec.config.get(path);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
    }

    public static final class IntValue extends ConfigValue<Integer> {
    }

    public static final class DoubleValue extends ConfigValue<Double> {
    }
}
