/*
 * Checks GC_JsonBuilder's writers and readers for the manifest records against two transports: a
 * strict one that drops nulls and a lenient one that writes them. It covers the string, Writer,
 * Path and data-tree forms of each direction. It also covers the order of fields and map keys on
 * output and input, how null fields and map entries are written or left out, and how repeated or
 * unknown names are refused or tolerated.
 */
package dev.dorvario.modsmod.builder;

import com.google.gson.JsonParser;
import dev.dorvario.modsmod.builder.JsonBuilder.ModManifest;
import dev.dorvario.modsmod.builder.JsonBuilder.ModManifest.ModMenuData;
import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.emulated.DataElement;
import dev.dorvario.serialize.json.JsonTransport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GC_JsonBuilderTest {
    /**
     * The arguments are lenience, then whether nulls are written; STRICT has both off.
     */
    private static final JsonTransport STRICT = new JsonTransport(false, false);
    private static final JsonTransport LENIENT_WITH_NULLS = new JsonTransport(true, true);

    /**
     * Holds every kind of null the writer must handle: a null name field, a map entry with a null
     * value, a null key, and a ModMenuData with a null parent. LinkedHashMap keeps insertion
     * order, so the expected JSON can list the custom keys in that order.
     */
    private static ModManifest manifest() {
        Map<String, ModMenuData> custom = new LinkedHashMap<>();
        custom.put("modmenu", new ModMenuData("library"));
        custom.put("gone", null);
        custom.put(null, new ModMenuData(null));
        return new ModManifest(1, "mod", "1.0", null, custom);
    }

    @Test
    void writesManifestToStringWriterFileAndTree(@TempDir Path dir) throws Exception {
        // With nulls off, name and the gone entry vanish, and the null-keyed entry is left out
        // entirely rather than written as an empty object.
        String expected = "{\"schemaVersion\":1,\"id\":\"mod\",\"version\":\"1.0\",\"custom\":{\"modmenu\":{\"parent\":\"library\"}}}";
        assertEquals(expected, GC_JsonBuilder.ModManifest.serializeToString(manifest(), STRICT));

        StringWriter out = new StringWriter();
        GC_JsonBuilder.ModManifest.serialize(manifest(), out, STRICT);
        assertEquals(expected, out.toString());

        Path file = dir.resolve("manifest.json");
        // Pre-filled with longer text, so the assert shows that serialize replaces the whole file
        // instead of overwriting only its start.
        Files.writeString(file, "old content that is longer than the manifest itself, all of it replaced".repeat(3));
        GC_JsonBuilder.ModManifest.serialize(manifest(), file, STRICT);
        assertEquals(expected, Files.readString(file));

        // Compared as parsed JSON, the tree form matches the strict text, so it drops nulls the
        // same way.
        assertEquals(JsonParser.parseString(expected), GC_JsonBuilder.ModManifest.toDataTree(manifest()).json());
    }

    @Test
    void nullsAreWrittenOnlyWithSerializeNullsOn() throws Exception {
        // With nulls on, the null key is written as the name null, and ModMenuData(null) becomes
        // an object holding parent: null.
        assertEquals("{\"schemaVersion\":1,\"id\":\"mod\",\"version\":\"1.0\",\"name\":null,"
                + "\"custom\":{\"modmenu\":{\"parent\":\"library\"},\"gone\":null,\"null\":{\"parent\":null}}}",
            GC_JsonBuilder.ModManifest.serializeToString(manifest(), LENIENT_WITH_NULLS));
        // The int schemaVersion is always written; the reference fields appear only as explicit
        // nulls.
        assertEquals("{\"schemaVersion\":0,\"id\":null,\"version\":null,\"name\":null,\"custom\":null}",
            GC_JsonBuilder.ModManifest.serializeToString(new ModManifest(0, null, null, null, null), LENIENT_WITH_NULLS));
        // The same all-null manifest on the strict transport keeps only schemaVersion.
        assertEquals("{\"schemaVersion\":0}", GC_JsonBuilder.ModManifest.serializeToString(new ModManifest(0, null, null, null, null), STRICT));
        // A null manifest becomes the JSON literal null even on the strict transport.
        assertEquals("null", GC_JsonBuilder.ModManifest.serializeToString(null, STRICT));
    }

    @Test
    void readsManifestFromStringReaderFileAndTree(@TempDir Path dir) throws Exception {
        // Names come in a different order from the record's components, and id is an explicit
        // null; custom mixes an object, a null value and an empty object.
        String json = "{\"custom\":{\"z\":{\"parent\":\"a\"},\"a\":null,\"m\":{}},\"name\":\"Mod\",\"schemaVersion\":2,\"id\":null}";
        Map<String, ModMenuData> custom = new LinkedHashMap<>();
        custom.put("z", new ModMenuData("a"));
        custom.put("a", null);
        custom.put("m", new ModMenuData(null));
        ModManifest expected = new ModManifest(2, null, null, "Mod", custom);

        assertEquals(expected, GC_JsonBuilder.ModManifest.deserialize(json, STRICT));
        // The reader must keep the map's keys in document order, z, a, m, not sorted.
        assertEquals(List.of("z", "a", "m"), List.copyOf(GC_JsonBuilder.ModManifest.deserialize(json, STRICT).custom().keySet()));
        assertEquals(expected, GC_JsonBuilder.ModManifest.deserialize(new StringReader(json), STRICT));
        Path file = dir.resolve("manifest.json");
        Files.writeString(file, json);
        assertEquals(expected, GC_JsonBuilder.ModManifest.deserialize(file, STRICT));
        assertEquals(expected, GC_JsonBuilder.ModManifest.deserialize(new DataElement(JsonParser.parseString(json))));

        assertNull(GC_JsonBuilder.ModManifest.deserialize("null", STRICT));
        // An absent schemaVersion reads as 0, and a null custom stays null rather than becoming an
        // empty map.
        assertEquals(new ModManifest(0, null, null, null, null), GC_JsonBuilder.ModManifest.deserialize("{\"custom\":null}", STRICT));
    }

    @Test
    void strictReadersRefuseRepeatedAndUnknownNamesWhereLenientOnesKeepTheLastAndSkip() throws Exception {
        String repeated = "{\"id\":\"a\",\"id\":\"b\"}";
        String unknown = "{\"x\":{\"deep\":[1,{\"y\":null}]},\"id\":\"a\"}";
        // The exact messages are asserted, so changing the exception text breaks these checks.
        assertEquals("Duplicate entry for: id", assertThrows(MalformedDataException.class, () -> GC_JsonBuilder.ModManifest.deserialize(repeated, STRICT)).getMessage());
        assertEquals("Unexpected name: x", assertThrows(MalformedDataException.class, () -> GC_JsonBuilder.ModManifest.deserialize(unknown, STRICT)).getMessage());
        // The data-tree reader takes no transport and refuses the unknown name just as the strict
        // text reader does.
        assertEquals("Unexpected name: x", assertThrows(MalformedDataException.class,
            () -> GC_JsonBuilder.ModManifest.deserialize(new DataElement(JsonParser.parseString(unknown)))).getMessage());
        // The lenient reader keeps the last of the repeated ids.
        assertEquals("b", GC_JsonBuilder.ModManifest.deserialize(repeated, LENIENT_WITH_NULLS).id());
        // The unknown name is skipped together with its whole value, the nested array and object
        // included, and id is still read after it.
        assertEquals("a", GC_JsonBuilder.ModManifest.deserialize(unknown, LENIENT_WITH_NULLS).id());

        assertEquals("Duplicate entry for: parent", assertThrows(MalformedDataException.class,
            () -> GC_JsonBuilder.ModManifest.ModMenuData.deserialize("{\"parent\":\"a\",\"parent\":null}", STRICT)).getMessage());
        // The lenient reader skips x, and the later null parent wins over a.
        assertNull(GC_JsonBuilder.ModManifest.ModMenuData.deserialize("{\"parent\":\"a\",\"x\":[],\"parent\":null}", LENIENT_WITH_NULLS).parent());
        // A null for the int schemaVersion is malformed, unlike null for the reference fields.
        assertThrows(MalformedDataException.class, () -> GC_JsonBuilder.ModManifest.deserialize("{\"schemaVersion\":null}", STRICT));
    }

    @Test
    void writesAndReadsModMenuData(@TempDir Path dir) throws Exception {
        ModMenuData data = new ModMenuData("library");
        String json = GC_JsonBuilder.ModManifest.ModMenuData.serializeToString(data, STRICT);
        assertEquals("{\"parent\":\"library\"}", json);
        assertEquals(data, GC_JsonBuilder.ModManifest.ModMenuData.deserialize(json, STRICT));

        StringWriter out = new StringWriter();
        GC_JsonBuilder.ModManifest.ModMenuData.serialize(data, out, STRICT);
        assertEquals(data, GC_JsonBuilder.ModManifest.ModMenuData.deserialize(new StringReader(out.toString()), STRICT));

        Path file = dir.resolve("data.json");
        GC_JsonBuilder.ModManifest.ModMenuData.serialize(data, file, STRICT);
        assertEquals(data, GC_JsonBuilder.ModManifest.ModMenuData.deserialize(file, STRICT));

        // A round trip through the data tree gives back an equal record.
        assertEquals(data, GC_JsonBuilder.ModManifest.ModMenuData.deserialize(GC_JsonBuilder.ModManifest.ModMenuData.toDataTree(data)));

        // With nulls off, a null parent leaves an empty object, not the JSON literal null.
        assertEquals("{}", GC_JsonBuilder.ModManifest.ModMenuData.serializeToString(new ModMenuData(null), STRICT));
        assertEquals("{\"parent\":null}", GC_JsonBuilder.ModManifest.ModMenuData.serializeToString(new ModMenuData(null), LENIENT_WITH_NULLS));
        assertNull(GC_JsonBuilder.ModManifest.ModMenuData.deserialize("null", STRICT));
    }
}
