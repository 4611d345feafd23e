package dev.dorvario.modsmod.builder;

import java.util.Map;

/**
 * The mod manifest records that GC_JsonBuilder reads and writes.
 */
public class JsonBuilder {
    public record ModManifest(int schemaVersion, String id, String version, String name, Map<String, ModMenuData> custom) {
        public record ModMenuData(String parent) {
        }
    }
}
