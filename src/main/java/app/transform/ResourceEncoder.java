/*
 * A file encoder for Resources that also chooses an EncodeStrategy from Options.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    com.bumptech.glide.load.EncodeStrategy getEncodeKey(Options options);
}
