package dev.dorvario.serialize;

import java.io.StringWriter;

/**
 * Stand-in for the serialization library's text format: it hands a reader or writer over a stream to an action.
 */
public interface Transport<TEx extends Exception, Reader extends SerializeReader<TEx, Reader>, Writer extends SerializeWriter<TEx, Writer>> {
    interface ReadAction<TEx extends Exception, Reader, T> {
        T read(Reader reader) throws TEx, MalformedDataException;
    }

    interface WriteAction<TEx extends Exception, Writer> {
        void write(Writer writer) throws TEx, MalformedDataException;
    }

    <T> T read(java.io.Reader in, ReadAction<TEx, Reader, T> action) throws TEx, MalformedDataException;

    void write(java.io.Writer out, WriteAction<TEx, Writer> action) throws TEx, MalformedDataException;

    default String write(WriteAction<TEx, Writer> action) throws TEx, MalformedDataException {
        StringWriter out = new StringWriter();
        write(out, action);
        return out.toString();
    }
}
