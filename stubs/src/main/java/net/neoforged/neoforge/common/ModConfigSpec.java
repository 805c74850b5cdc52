// Stand-in of NeoForge's ModConfigSpec: a TOML config (night-config) with defaults, comments, ranges and validators.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    /** Stand-in: writes missing values with their comments and corrects invalid ones. */
    @Override
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No file watcher is set up, so edits on disk show only after another load, whereas
        // NeoForge reloads changed common and client files itself.
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        cfg.load();
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            if (raw == null || !v.validator.test(raw)) {
                Object fixed = raw == null || v.corrector == null ? null : v.corrector.apply(raw);
                if (fixed == null || !v.validator.test(fixed)) fixed = v.defaultSupplier.get();
                if (raw != null) LoggerFactory.getLogger("ModConfigSpec").warn("Incorrect key {} in {} was corrected from {} to {}", String.join(".", v.path), file.getFileName(), raw, fixed);
                cfg.set(v.path, fixed);
            }
            if (v.comment != null) cfg.setComment(v.path, v.comment);
        }
        levelComments.forEach(cfg::setComment);
        cfg.save();
        config = cfg;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        final Supplier<T> defaultSupplier;
        final Predicate<Object> validator;
        final Function<Object, Object> corrector;
        final Function<Object, T> convert;
        String comment;
        ModConfigSpec spec;

        @SuppressWarnings("unchecked")
        ConfigValue(Supplier<T> def, Predicate<Object> validator, Function<Object, Object> corrector, Function<Object, T> convert) {
            this.defaultSupplier = def;
            this.validator = validator;
            this.corrector = corrector;
            this.convert = convert != null ? convert : o -> (T) o;
        }

        @Override
        public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // Each get reads the loaded config again, while NeoForge caches the value until the
            // next reload.
            return convert.apply(spec.config.get(path));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(() -> def, o -> o instanceof Boolean, null, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(() -> def, o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null, o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(() -> def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null, o -> ((Number) o).doubleValue());
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = (this.comment == null ? "" : this.comment + "\n") + String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) levelComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, V value, String range) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(p);
            value.comment = range == null ? comment : (comment == null ? "" : comment + "\n") + "Range: " + range;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue), null);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Class<?> clazz = defaultValue.getClass();
            return add(path, new ConfigValue<>(() -> defaultValue, o -> clazz.isInstance(o) && validator.test(o), null, null), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max), max == Integer.MAX_VALUE ? "> " + min : min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max), max == Double.MAX_VALUE ? "> " + min : min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> def, Predicate<Object> elementValidator) {
            Predicate<Object> valid = o -> o instanceof List<?> l && !l.isEmpty() && l.stream().allMatch(elementValidator);
            Function<Object, Object> fix = o -> o instanceof List<?> l ? new ArrayList<>(l.stream().filter(elementValidator).toList()) : null;
            return add(path, new ConfigValue<>(() -> new ArrayList<>(def), valid, fix, null), null);
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), levelComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }
}
