/*
 * Each call wraps the stream in a fresh GsonStreams reader or writer and passes I/O errors through
 * unchanged.
 */
package dev.dorvario.serialize.json;

import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.Transport;

import java.io.IOException;

/**
 * Stand-in for the serialization library's JSON text transport, handing on to Gson's streaming JsonReader
 * and JsonWriter through GsonStreams.
 */
public class JsonTransport implements Transport<IOException, GsonStreams.Reader<IOException>, GsonStreams.Writer<IOException>> {
    private final boolean lenient;
    private final boolean serializeNulls;

    public JsonTransport(boolean lenient, boolean serializeNulls) {
        this.lenient = lenient;
        this.serializeNulls = serializeNulls;
    }

    @Override
    public <T> T read(java.io.Reader in, ReadAction<IOException, GsonStreams.Reader<IOException>, T> action) throws IOException, MalformedDataException {
        return action.read(new GsonStreams.Reader<>(in, lenient, e -> e));
    }

    @Override
    public void write(java.io.Writer out, WriteAction<IOException, GsonStreams.Writer<IOException>> action) throws IOException, MalformedDataException {
        action.write(new GsonStreams.Writer<>(out, serializeNulls, e -> e));
        out.flush();
    }
}
