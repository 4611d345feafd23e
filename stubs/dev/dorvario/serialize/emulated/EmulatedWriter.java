package dev.dorvario.serialize.emulated;

import com.google.gson.JsonParser;
import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.json.GsonStreams;

import java.io.StringWriter;

/**
 * Stand-in for the serialization library's writer of a DataElement tree, with nulls off: it writes JSON
 * text through GsonStreams and get() parses it into the tree.
 */
public class EmulatedWriter extends GsonStreams.Writer<MalformedDataException> implements AutoCloseable {
    private final StringWriter text;

    public EmulatedWriter() {
        this(new StringWriter());
    }

    private EmulatedWriter(StringWriter text) {
        super(text, false, e -> new MalformedDataException(e.getMessage()));
        this.text = text;
    }

    public DataElement get() {
        return new DataElement(JsonParser.parseString(text.toString()));
    }

    @Override
    public void close() {
    }
}
