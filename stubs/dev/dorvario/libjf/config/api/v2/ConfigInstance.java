package dev.dorvario.libjf.config.api.v2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in for the config library's config instance: its entries live in {@code <config folder>/<id>.json},
 * written and read through Gson. The config folder is {@code config} under the working directory, as the
 * host has it, unless the system property {@code libjf.config.dir} names another.
 */
public final class ConfigInstance {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public record Entry(Supplier<?> get, Consumer<JsonElement> set) {
    }

    private final String id;
    private final Map<String, Entry> entries;

    public ConfigInstance(String id, Map<String, Entry> entries) {
        this.id = id;
        this.entries = entries;
    }

    private Path file() {
        return Path.of(System.getProperty("libjf.config.dir", "config"), id + ".json");
    }

    /**
     * Applies each entry that the file holds; a missing file or entry leaves the value as it is.
     */
    public void load() {
        Path file = file();
        if (!Files.exists(file)) return;
        try (var reader = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            entries.forEach((name, entry) -> {
                if (json.has(name)) entry.set().accept(json.get(name));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write() {
        Path file = file();
        Map<String, Object> values = new LinkedHashMap<>();
        entries.forEach((name, entry) -> values.put(name, entry.get().get()));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
