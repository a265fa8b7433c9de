/*
 * Field marker kept at runtime so that AnnotationSkipStrategy can find it through reflection and
 * leave the field out of Gson output.
 */
package app.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Exclude {
}
