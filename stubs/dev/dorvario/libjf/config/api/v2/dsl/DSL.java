package dev.dorvario.libjf.config.api.v2.dsl;

import dev.dorvario.libjf.config.api.v2.ConfigInstance;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the config library's DSL: create(id) names a config, whose register(...) binds its entries
 * to getters and setters and gives the ConfigInstance. Only the value(...) forms that the mod calls.
 */
public final class DSL {
    private DSL() {
    }

    public static Defaulted create(String id) {
        return new Defaulted(id);
    }

    public static final class Defaulted {
        private final String id;

        private Defaulted(String id) {
            this.id = id;
        }

        public ConfigInstance register(UnaryOperator<Builder> entries) {
            return new ConfigInstance(id, entries.apply(new Builder()).entries);
        }
    }

    public static final class Builder {
        private final Map<String, ConfigInstance.Entry> entries = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder value(String id, String def, Supplier<String> get, Consumer<String> set) {
            entries.put(id, new ConfigInstance.Entry(get, json -> set.accept(json.getAsString())));
            return this;
        }

        public Builder value(String id, boolean def, Supplier<Boolean> get, Consumer<Boolean> set) {
            entries.put(id, new ConfigInstance.Entry(get, json -> set.accept(json.getAsBoolean())));
            return this;
        }

        /**
         * A loaded value is held to min and max.
         */
        public Builder value(String id, int def, double min, double max, Supplier<Integer> get, Consumer<Integer> set) {
            entries.put(id, new ConfigInstance.Entry(get, json -> set.accept((int) Math.max(min, Math.min(max, json.getAsDouble())))));
            return this;
        }
    }
}
