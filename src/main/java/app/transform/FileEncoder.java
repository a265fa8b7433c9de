/*
 * Writes a value to a file using Options and reports success.
 */
package app.transform;

import java.io.File;

public interface FileEncoder<T> {
    boolean encode(T t, File file, Options options);
}
