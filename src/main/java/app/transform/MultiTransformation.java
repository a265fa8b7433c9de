/*
 * Chains several Transformations into one. transform feeds each result into the next in list
 * order, and the disk key is built by letting each member write into the digest in that same
 * order. Equality and hashing use the list, so two chains match only when they have equal members
 * in the same order.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import com.bumptech.glide.load.engine.Resource;

public class MultiTransformation<T> implements Transformation<T> {
    public final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation... transformations) {
        // An empty argument list is rejected, so transform always runs at least one member.
        if (transformations.length != 0) {
            this.transformations = Arrays.asList(transformations);
            return;
        }
        throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
    }

    @Override // app.transform.CacheKey
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (Transformation<T> transformation2 : this.transformations) {
            transformation2.updateDiskCacheKey(messageDigest);
        }
    }

    @Override // app.transform.Transformation
    public Resource<T> transform(Context context, Resource<T> resource, int width, int height) {
        // Example with members A then B: input R0 goes to A, which gives R1; R0 is kept because it
        // is the input. B then gives R2, and R1 is recycled because it is neither R0 nor R2. If a
        // member returns its argument unchanged, the equality checks keep that resource.
        Resource<T> resource2 = resource;
        Iterator<? extends Transformation<T>> it = this.transformations.iterator();
        while (it.hasNext()) {
            Resource<T> transform = it.next().transform(context, resource2, width, height);
            // intermediate results that are neither the input nor the new result are released
            if (resource2 != null && !resource2.equals(resource) && !resource2.equals(transform)) {
                resource2.recycle();
            }
            resource2 = transform;
        }
        return resource2;
    }

    @Override // app.transform.CacheKey
    public boolean equals(Object obj) {
        if (obj instanceof MultiTransformation) {
            return this.transformations.equals(((MultiTransformation) obj).transformations);
        }
        return false;
    }

    @Override // app.transform.CacheKey
    public int hashCode() {
        return this.transformations.hashCode();
    }
}
