/*
 * Converts `JsonBuilder.ModManifest` and its nested `ModMenuData` to and from a generic token
 * stream. The `serialize(value, writer)` and `deserialize(reader)` pairs do the real work, and
 * every other overload only adapts a `java.io.Reader`, `String`, `Path`, `Transport` or in-memory
 * `DataElement` tree onto them. `ModManifest` hands each value of its "custom" map to
 * `ModMenuData` in both directions. On output, the writer's serialize-nulls flag decides whether
 * null fields and map entries are written or dropped. On input, the reader's lenient flag decides
 * whether duplicate or unknown keys are tolerated or raise `MalformedDataException`.
 */
package dev.dorvario.modsmod.builder;

import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.SerializeReader;
import dev.dorvario.serialize.SerializeWriter;
import dev.dorvario.serialize.Token;
import dev.dorvario.serialize.Transport;
import dev.dorvario.serialize.emulated.DataElement;
import dev.dorvario.serialize.emulated.EmulatedReader;
import dev.dorvario.serialize.emulated.EmulatedWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class GC_JsonBuilder {
    public static class ModManifest {
        /**
         * A null manifest becomes a single JSON null. Otherwise "schemaVersion" is always written,
         * because it is an int and can never be absent. Each String field and the "custom" map is
         * written only if it is non-null or the writer serializes nulls. For example, with nulls
         * off, `id="x"` and `version=null` give `{"schemaVersion":1,"id":"x","name":...}` with no
         * "version" key.
         */
        public static <TEx extends Exception, Writer extends SerializeWriter<TEx, ?>> void serialize(JsonBuilder.@Nullable ModManifest value, Writer writer) throws TEx, MalformedDataException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.beginObject();
                writer.name("schemaVersion");
                writer.value(value.schemaVersion());
                {
                    String subValue = value.id();
                    if (subValue != null || writer.isSerializeNulls()) {
                        writer.name("id");
                        if (subValue == null) writer.nullValue();
                        else writer.value(subValue);
                    }
                }
                {
                    String subValue = value.version();
                    if (subValue != null || writer.isSerializeNulls()) {
                        writer.name("version");
                        if (subValue == null) writer.nullValue();
                        else writer.value(subValue);
                    }
                }
                {
                    String subValue = value.name();
                    if (subValue != null || writer.isSerializeNulls()) {
                        writer.name("name");
                        if (subValue == null) writer.nullValue();
                        else writer.value(subValue);
                    }
                }
                {
                    Map<String, JsonBuilder.ModManifest.ModMenuData> subValue = value.custom();
                    if (subValue != null || writer.isSerializeNulls()) {
                        writer.name("custom");
                        if (subValue == null) writer.nullValue();
                        else {
                            writer.beginObject();
                            for (var e : subValue.entrySet()) {
                                // An entry with a null value is dropped before its key is written,
                                // so the object never gets a dangling name. A null key is written
                                // as the literal name "null" only when nulls are serialized;
                                // otherwise the whole entry is skipped, even if its value is
                                // non-null.
                                if (e.getValue() == null && !writer.isSerializeNulls()) continue;
                                if (e.getKey() == null) {
                                    if (!writer.isSerializeNulls()) continue;
                                    else writer.name("null");
                                } else {
                                    writer.name(e.getKey());
                                }
                                JsonBuilder.ModManifest.ModMenuData v = e.getValue();
                                if (v == null) {
                                    writer.nullValue();
                                    continue;
                                }
                                // The nested serializer writes the value's own braces inside the
                                // current object, so the begin and end calls here stay balanced.
                                ModMenuData.serialize(v, writer);
                            }
                            writer.endObject();
                        }
                    }
                }
                writer.endObject();
            }
        }

        /**
         * Expects the reader to be positioned at the start of an object. The `LinkedHashMap` keeps
         * keys in input order, so a read then write round trip preserves that order. An explicit
         * JSON null is stored as a null map value rather than being omitted. A repeated key is not
         * checked against leniency here: `put` simply keeps the later value.
         */
        private static <TEx extends Exception, Reader extends SerializeReader<TEx, ?>> Map<String, JsonBuilder.ModManifest.ModMenuData> readCustom(Reader reader) throws TEx, MalformedDataException {
            var map = new LinkedHashMap<String, JsonBuilder.ModManifest.ModMenuData>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == Token.NULL) {
                    reader.nextNull();
                    map.put(name, null);
                } else {
                    map.put(name, ModMenuData.deserialize(reader));
                }
            }
            reader.endObject();
            return map;
        }

        /**
         * A top-level JSON null returns null without touching an object. Each field gets a `$set`
         * flag, which is used only to detect repeats, and a `$value` that starts at the default
         * used when the key never appears.
         */
        public static <TEx extends Exception, Reader extends SerializeReader<TEx, ?>> JsonBuilder.@Nullable ModManifest deserialize(Reader reader) throws TEx, MalformedDataException {
            if (reader.peek() == Token.NULL) {
                reader.nextNull();
                return null;
            }
            boolean schemaVersion$set = false;
            int schemaVersion$value = 0;
            boolean id$set = false;
            String id$value = null;
            boolean version$set = false;
            String version$value = null;
            boolean name$set = false;
            String name$value = null;
            boolean custom$set = false;
            Map<String, JsonBuilder.ModManifest.ModMenuData> custom$value = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "schemaVersion" -> {
                        // In strict mode a second occurrence of a key is an error. In lenient mode
                        // the later value wins; for example, `{"id":"a","id":"b"}` yields id "b".
                        if (schemaVersion$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: schemaVersion");
                        schemaVersion$set = true;
                        schemaVersion$value = reader.nextInt();
                    }
                    case "id" -> {
                        if (id$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: id");
                        id$set = true;
                        // Peeking first lets an explicit null be consumed with `nextNull` instead
                        // of failing inside `nextString`. The same pattern repeats for every
                        // nullable field.
                        if (reader.peek() == Token.NULL) {
                            reader.nextNull();
                            id$value = null;
                        } else {
                            id$value = reader.nextString();
                        }
                    }
                    case "version" -> {
                        if (version$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: version");
                        version$set = true;
                        if (reader.peek() == Token.NULL) {
                            reader.nextNull();
                            version$value = null;
                        } else {
                            version$value = reader.nextString();
                        }
                    }
                    case "name" -> {
                        if (name$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: name");
                        name$set = true;
                        if (reader.peek() == Token.NULL) {
                            reader.nextNull();
                            name$value = null;
                        } else {
                            name$value = reader.nextString();
                        }
                    }
                    case "custom" -> {
                        if (custom$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: custom");
                        custom$set = true;
                        if (reader.peek() == Token.NULL) {
                            reader.nextNull();
                            custom$value = null;
                        } else {
                            // A non-null "custom" value is read as an object whose values are all
                            // `ModMenuData`.
                            custom$value = readCustom(reader);
                        }
                    }
                    // Catch-all for any name not matched above. A lenient reader discards the
                    // whole value, including nested objects or arrays, so the loop resumes at the
                    // next key. A strict reader reports the unknown name.
                    case String s -> {
                        if (reader.isLenient()) reader.skipValue();
                        else throw new MalformedDataException("Unexpected name: " + s);
                    }
                }
            }
            reader.endObject();

            // Missing keys fall back to their initial values, so `{}` produces schemaVersion 0 and
            // null id, version, name and custom. Arguments follow the record's component order.
            return new JsonBuilder.ModManifest(
                    schemaVersion$value,
                    id$value,
                    version$value,
                    name$value,
                    custom$value
                );
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.@Nullable ModManifest deserialize(java.io.Reader in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
            // The transport creates a reader over `in` and runs the lambda, so format-specific
            // parsing stays out of this class.
            return transport.read(in, reader -> deserialize(reader));
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.@Nullable ModManifest deserialize(String in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
            // The `StringReader` is closed when the call returns or throws.
            try (var reader = new StringReader(in)) {
                return deserialize(reader, transport);
            }
        }

        public static JsonBuilder.@Nullable ModManifest deserialize(DataElement in) throws MalformedDataException {
            // `EmulatedReader` walks an already-built `DataElement` tree, so no transport or text
            // parsing is involved. This is the inverse of `toDataTree`.
            try (var reader = new EmulatedReader(in)) {
                return deserialize(reader);
            }
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.@Nullable ModManifest deserialize(Path in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
            // `Files.newBufferedReader` decodes the file as UTF-8, and the try block closes the
            // file after parsing.
            try (var reader = Files.newBufferedReader(in)) {
                return deserialize(reader, transport);
            }
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> void serialize(JsonBuilder.@Nullable ModManifest in, java.io.Writer out, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
            // The transport wraps `out` in a format-specific writer, and the lambda emits the
            // manifest through it.
            transport.write(out, writer -> serialize(in, writer));
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> void serialize(JsonBuilder.@Nullable ModManifest in, Path out, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
            // Output goes to a temporary file that is moved over `out` only after serialization
            // completes, so `out` is never left half written by a failed serialization. The
            // `finally` block removes the temporary file if an exception occurred before the move;
            // after a successful move it finds nothing to delete.
            Path temp = Files.createTempFile("serializegenerator-", ".json");
            try (BufferedWriter writer = Files.newBufferedWriter(temp, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
                serialize(in, writer, transport);
                Files.move(temp, out, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(temp);
            }
        }

        public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> String serializeToString(JsonBuilder.@Nullable ModManifest in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
            // This transport overload collects the output in memory and returns it as text instead
            // of writing to a stream.
            return transport.write(writer -> serialize(in, writer));
        }

        public static DataElement toDataTree(JsonBuilder.@Nullable ModManifest in) throws MalformedDataException {
            // `EmulatedWriter` records the emitted tokens as an in-memory `DataElement`, which
            // `get` returns once serialization has finished.
            try (var writer = new EmulatedWriter()) {
                serialize(in, writer);
                return writer.get();
            }
        }

        /**
         * Serializer for the nested value type held in the manifest's "custom" map, which carries
         * only a "parent" string. Its overloads mirror the manifest's overloads one for one.
         */
        public static class ModMenuData {
            /**
             * A null value becomes a JSON null. Otherwise an object is written in which "parent"
             * appears only if it is non-null or nulls are serialized, so with nulls off and parent
             * null the result is `{}`.
             */
            public static <TEx extends Exception, Writer extends SerializeWriter<TEx, ?>> void serialize(JsonBuilder.ModManifest.@Nullable ModMenuData value, Writer writer) throws TEx, MalformedDataException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    writer.beginObject();
                    {
                        String subValue = value.parent();
                        if (subValue != null || writer.isSerializeNulls()) {
                            writer.name("parent");
                            if (subValue == null) writer.nullValue();
                            else writer.value(subValue);
                        }
                    }
                    writer.endObject();
                }
            }
            /**
             * Mirrors the manifest reader: a JSON null yields null, and an absent "parent" key
             * leaves parent null. A repeated "parent" is rejected unless the reader is lenient, in
             * which case the last value wins.
             */
            public static <TEx extends Exception, Reader extends SerializeReader<TEx, ?>> JsonBuilder.ModManifest.@Nullable ModMenuData deserialize(Reader reader) throws TEx, MalformedDataException {
                if (reader.peek() == Token.NULL) {
                    reader.nextNull();
                    return null;
                }
                boolean parent$set = false;
                String parent$value = null;
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "parent" -> {
                            if (parent$set && !reader.isLenient()) throw new MalformedDataException("Duplicate entry for: parent");
                            parent$set = true;
                            if (reader.peek() == Token.NULL) {
                                reader.nextNull();
                                parent$value = null;
                            } else {
                                parent$value = reader.nextString();
                            }
                        }
                        // Unknown keys are skipped when the reader is lenient and rejected
                        // otherwise. That means a manifest written with extra fields inside a
                        // "custom" value only parses in lenient mode.
                        case String s -> {
                            if (reader.isLenient()) reader.skipValue();
                            else throw new MalformedDataException("Unexpected name: " + s);
                        }
                    }
                }
                reader.endObject();

                return new JsonBuilder.ModManifest.ModMenuData(
                        parent$value
                    );
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.ModManifest.@Nullable ModMenuData deserialize(java.io.Reader in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
                // The transport supplies the reader for `in`; parsing is the reader-based
                // `deserialize` above.
                return transport.read(in, reader -> deserialize(reader));
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.ModManifest.@Nullable ModMenuData deserialize(String in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
                // The string is wrapped in a `StringReader`, which is closed after parsing.
                try (var reader = new StringReader(in)) {
                    return deserialize(reader, transport);
                }
            }

            public static JsonBuilder.ModManifest.@Nullable ModMenuData deserialize(DataElement in) throws MalformedDataException {
                // Reads from an in-memory tree such as the one produced by `toDataTree`.
                try (var reader = new EmulatedReader(in)) {
                    return deserialize(reader);
                }
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> JsonBuilder.ModManifest.@Nullable ModMenuData deserialize(Path in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
                // The file is opened as UTF-8 text and closed once the value has been read.
                try (var reader = Files.newBufferedReader(in)) {
                    return deserialize(reader, transport);
                }
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> void serialize(JsonBuilder.ModManifest.@Nullable ModMenuData in, java.io.Writer out, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException {
                // The transport wraps `out`, and the value is emitted through the writer-based
                // `serialize`.
                transport.write(out, writer -> serialize(in, writer));
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> void serialize(JsonBuilder.ModManifest.@Nullable ModMenuData in, Path out, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
                // Uses the same temporary-file-then-move sequence as the manifest variant, so
                // `out` is replaced only after a complete write. The temporary file is deleted if
                // serialization throws.
                Path temp = Files.createTempFile("serializegenerator-", ".json");
                try (BufferedWriter writer = Files.newBufferedWriter(temp, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
                    serialize(in, writer, transport);
                    Files.move(temp, out, StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    Files.deleteIfExists(temp);
                }
            }

            public static <TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> String serializeToString(JsonBuilder.ModManifest.@Nullable ModMenuData in, Transport<TEx, Reader, Writer> transport) throws TEx, MalformedDataException, IOException {
                // Returns the serialized text built by the transport in memory.
                return transport.write(writer -> serialize(in, writer));
            }

            public static DataElement toDataTree(JsonBuilder.ModManifest.@Nullable ModMenuData in) throws MalformedDataException {
                // Captures the emitted tokens as a `DataElement` tree instead of text.
                try (var writer = new EmulatedWriter()) {
                    serialize(in, writer);
                    return writer.get();
                }
            }
        }

    }
}
