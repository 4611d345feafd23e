/*
 * Each reader and writer method wraps one Gson stream call in call, which turns Gson's format
 * errors into MalformedDataException and other I/O errors into the TEx that fail makes.
 */
package dev.dorvario.serialize.json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import dev.dorvario.serialize.MalformedDataException;
import dev.dorvario.serialize.SerializeReader;
import dev.dorvario.serialize.SerializeWriter;
import dev.dorvario.serialize.Token;

import java.io.IOException;
import java.util.function.Function;

/**
 * Stand-in helper, not a part of the serialization library: the SerializeReader and SerializeWriter that
 * JsonTransport and the emulated reader and writer share, handing on to Gson's streaming JsonReader and
 * JsonWriter. Gson's syntax, token and number errors become MalformedDataException; other I/O errors
 * become TEx through fail.
 */
public final class GsonStreams {
    private GsonStreams() {
    }

    private interface Step<T> {
        T call() throws IOException;
    }

    private static <T, TEx extends Exception> T call(Function<IOException, TEx> fail, Step<T> step) throws TEx, MalformedDataException {
        try {
            return step.call();
        } catch (MalformedJsonException | IllegalStateException | NumberFormatException e) {
            throw new MalformedDataException(e.getMessage());
        } catch (IOException e) {
            throw fail.apply(e);
        }
    }

    public static class Reader<TEx extends Exception> implements SerializeReader<TEx, Reader<TEx>> {
        private final JsonReader in;
        private final boolean lenient;
        private final Function<IOException, TEx> fail;

        public Reader(java.io.Reader in, boolean lenient, Function<IOException, TEx> fail) {
            this.in = new JsonReader(in);
            this.lenient = lenient;
            this.fail = fail;
        }

        public Token peek() throws TEx, MalformedDataException {
            return Token.valueOf(call(fail, in::peek).name());
        }

        public void nextNull() throws TEx, MalformedDataException {
            call(fail, () -> { in.nextNull(); return null; });
        }

        public void beginObject() throws TEx, MalformedDataException {
            call(fail, () -> { in.beginObject(); return null; });
        }

        public void endObject() throws TEx, MalformedDataException {
            call(fail, () -> { in.endObject(); return null; });
        }

        public boolean hasNext() throws TEx, MalformedDataException {
            return call(fail, in::hasNext);
        }

        public String nextName() throws TEx, MalformedDataException {
            return call(fail, in::nextName);
        }

        public int nextInt() throws TEx, MalformedDataException {
            return call(fail, in::nextInt);
        }

        public String nextString() throws TEx, MalformedDataException {
            return call(fail, in::nextString);
        }

        public void skipValue() throws TEx, MalformedDataException {
            call(fail, () -> { in.skipValue(); return null; });
        }

        public boolean isLenient() {
            return lenient;
        }
    }

    public static class Writer<TEx extends Exception> implements SerializeWriter<TEx, Writer<TEx>> {
        private final JsonWriter out;
        private final Function<IOException, TEx> fail;

        public Writer(java.io.Writer out, boolean serializeNulls, Function<IOException, TEx> fail) {
            this.out = new JsonWriter(out);
            this.out.setSerializeNulls(serializeNulls);
            this.fail = fail;
        }

        public void beginObject() throws TEx, MalformedDataException {
            call(fail, out::beginObject);
        }

        public void endObject() throws TEx, MalformedDataException {
            call(fail, out::endObject);
        }

        /**
         * Gson's JsonWriter drops a name followed by a null value when nulls are off.
         */
        public void name(String name) throws TEx, MalformedDataException {
            call(fail, () -> out.name(name));
        }

        public void value(String value) throws TEx, MalformedDataException {
            call(fail, () -> out.value(value));
        }

        public void value(int value) throws TEx, MalformedDataException {
            call(fail, () -> out.value(value));
        }

        public void nullValue() throws TEx, MalformedDataException {
            call(fail, out::nullValue);
        }

        public boolean isSerializeNulls() {
            return out.getSerializeNulls();
        }
    }
}
