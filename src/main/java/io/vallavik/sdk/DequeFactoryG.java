/*
 * Zero-argument Kotlin function that returns a new, empty ArrayDeque on every invoke, so no two
 * calls share a deque.
 */
package io.vallavik.sdk;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DequeFactoryG extends Lambda implements Function0 {
    public static final DequeFactoryG INSTANCE = new DequeFactoryG();
    
    public DequeFactoryG() {
        super(0);
    }
    
    @Override
    public final Object invoke() {
        return new ArrayDeque<>();
    }
}
