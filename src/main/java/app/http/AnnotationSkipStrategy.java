/*
 * Gson exclusion strategy that skips each field marked with @Exclude and never skips a whole
 * class.
 */
package app.http;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public final class AnnotationSkipStrategy implements ExclusionStrategy {

    @Override
    public final boolean shouldSkipField(FieldAttributes f) {
        // A null attribute set is treated as unannotated, so that field is kept.
        Exclude annotation = f != null ? f.getAnnotation(Exclude.class) : null;
        return annotation != null;
    }

    @Override
    public final boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
