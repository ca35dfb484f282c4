/*
 * Plugs into Retrofit as a converter factory that writes request bodies as UTF-8 JSON and reads
 * response bodies back into objects, both through one shared Gson instance. For each type Retrofit
 * asks about, the factory looks up Gson's TypeAdapter for that type and wraps it in a request or
 * response converter. The converters keep nothing between calls beyond the Gson and adapter they
 * were built with.
 */
package pe.com.selnelia.util.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convertidor de Retrofit que escribe los cuerpos de las peticiones y lee las respuestas como JSON
 * con Gson.
 */
public class SDGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson ioGson;

    private SDGsonConverterFactory(Gson poGson) {
        this.ioGson = poGson;
    }

    /**
     * The constructor is private, so this is the only way to get a factory; it uses a Gson with
     * default settings.
     */
    public static SDGsonConverterFactory create() {
        return new SDGsonConverterFactory(new Gson());
    }

    /**
     * Never returns null, so Retrofit does not ask factories registered after this one for
     * response types; a type Gson cannot adapt fails here, when the service method is set up.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> loAdapter = ioGson.getAdapter(TypeToken.get(type));
        return new SDGsonResponseBodyConverter<>(ioGson, loAdapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> loAdapter = ioGson.getAdapter(TypeToken.get(type));
        return new SDGsonRequestBodyConverter<>(ioGson, loAdapter);
    }

    private static final class SDGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final Gson ioGson;
        private final TypeAdapter<T> ioAdapter;

        SDGsonRequestBodyConverter(Gson poGson, TypeAdapter<T> poAdapter) {
            this.ioGson = poGson;
            this.ioAdapter = poAdapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // The JSON is written into an in-memory buffer through a UTF-8 writer; closing the
            // JsonWriter flushes that writer into the buffer, so the close must come before
            // readByteString or the body could lose its last characters.
            Buffer loBuffer = new Buffer();
            Writer loWriter = new OutputStreamWriter(loBuffer.outputStream(), UTF_8);
            JsonWriter loJsonWriter = ioGson.newJsonWriter(loWriter);
            ioAdapter.write(loJsonWriter, value);
            loJsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, loBuffer.readByteString());
        }
    }

    private static final class SDGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson ioGson;
        private final TypeAdapter<T> ioAdapter;

        SDGsonResponseBodyConverter(Gson poGson, TypeAdapter<T> poAdapter) {
            this.ioGson = poGson;
            this.ioAdapter = poAdapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            JsonReader loJsonReader = ioGson.newJsonReader(value.charStream());
            try {
                T loResult = ioAdapter.read(loJsonReader);
                // Any token left after the value, for example a second object after the first,
                // makes the conversion fail instead of being silently ignored.
                if (loJsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return loResult;
            } finally {
                value.close();
            }
        }
    }
}
