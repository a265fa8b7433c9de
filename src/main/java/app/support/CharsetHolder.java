/*
 * Exposes one shared UTF-8 Charset constant, looked up once when the class loads.
 */
package app.support;

import java.nio.charset.Charset;

public final class CharsetHolder {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
