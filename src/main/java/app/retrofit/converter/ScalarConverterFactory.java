/*
 * Plugs into Retrofit's converter lookup for String and the seven other scalar types, in both
 * boxed and primitive form. Request values of those types all go through one text/plain converter,
 * while responses are routed to a per-type singleton that parses the body text. Returning null for
 * any other type lets Retrofit ask the next registered factory, so the order in which factories
 * are added decides which types this one claims.
 */
package app.retrofit.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class ScalarConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Classes are compared by identity, so parameterized types such as List<String> never
        // match; both Boolean.TYPE and Boolean.class appear because a primitive parameter is
        // looked up by its primitive class.
        if (type == String.class || type == Boolean.TYPE || type == Boolean.class || type == Byte.TYPE || type == Byte.class || type == Character.TYPE || type == Character.class || type == Double.TYPE || type == Double.class || type == Float.TYPE || type == Float.class || type == Integer.TYPE || type == Integer.class || type == Long.TYPE || type == Long.class || type == Short.TYPE || type == Short.class) {
            return StringRequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return ResponseStringConverter.INSTANCE;
        }
        if (type == Boolean.class || type == Boolean.TYPE) {
            return ResponseBooleanConverter.INSTANCE;
        }
        if (type == Byte.class || type == Byte.TYPE) {
            return ResponseByteConverter.INSTANCE;
        }
        if (type == Character.class || type == Character.TYPE) {
            return ResponseCharacterConverter.INSTANCE;
        }
        if (type == Double.class || type == Double.TYPE) {
            return ResponseDoubleConverter.INSTANCE;
        }
        if (type == Float.class || type == Float.TYPE) {
            return ResponseFloatConverter.INSTANCE;
        }
        if (type == Integer.class || type == Integer.TYPE) {
            return ResponseIntegerConverter.INSTANCE;
        }
        if (type == Long.class || type == Long.TYPE) {
            return ResponseLongConverter.INSTANCE;
        }
        if (type == Short.class || type == Short.TYPE) {
            return ResponseShortConverter.INSTANCE;
        }
        return null;
    }
}
