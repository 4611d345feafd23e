package dev.dorvario.libjf.config.api.v2;

import dev.dorvario.libjf.config.api.v2.dsl.DSL;

/**
 * Stand-in for the config library's entrypoint type, which the host calls with a DSL for the config.
 */
public interface JfCustomConfig {
    void register(DSL.Defaulted dsl);
}
