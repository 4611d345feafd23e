/*
 * Binds the static fields `parent`, `cache` and `modsCount` of `ModsModConfig` to a config
 * instance named "modsmod", using getter and setter lambdas so that loading and saving read and
 * write those fields directly; `write` and `load` only forward to that instance.
 */
package dev.dorvario.modsmod;

import dev.dorvario.libjf.config.api.v2.ConfigInstance;
import dev.dorvario.libjf.config.api.v2.JfCustomConfig;
import dev.dorvario.libjf.config.api.v2.dsl.DSL;

public class JFC_ModsModConfig implements JfCustomConfig {
    /**
     * The `modsCount` entry is registered with infinite bounds on both sides, so any value,
     * including a negative one, is accepted.
     */
    public static final ConfigInstance INSTANCE = DSL.create("modsmod")
        .register(builder -> builder.value("parent", ModsModConfig.parent, () -> ModsModConfig.parent, v -> ModsModConfig.parent = v)
            .value("cache", ModsModConfig.cache, () -> ModsModConfig.cache, v -> ModsModConfig.cache = v)
            .value("modsCount", ModsModConfig.modsCount, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, () -> ModsModConfig.modsCount, v -> ModsModConfig.modsCount = v));

    public static void write() {
        INSTANCE.write();
    }

    public static void load() {
        INSTANCE.load();
    }

    public void register(DSL.Defaulted dsl) {
    }

    static void ensureInitialized() {
    }
}
