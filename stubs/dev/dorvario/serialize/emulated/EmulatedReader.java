package dev.dorvario.serialize.emulated;

import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.json.GsonStreams;

import java.io.StringReader;

/**
 * Stand-in for the serialization library's strict reader of a DataElement tree: it reads the tree's JSON
 * text through GsonStreams.
 */
public class EmulatedReader extends GsonStreams.Reader<MalformedDataException> implements AutoCloseable {
    public EmulatedReader(DataElement in) {
        super(new StringReader(in.json().toString()), false, e -> new MalformedDataException(e.getMessage()));
    }

    @Override
    public void close() {
    }
}
