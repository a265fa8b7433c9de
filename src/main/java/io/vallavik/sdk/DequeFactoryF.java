/*
 * Kotlin zero-argument function object: each invoke builds its own ArrayDeque, while the shared
 * INSTANCE lets callers reuse one factory object.
 */
package io.vallavik.sdk;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies a new empty ArrayDeque
public final class DequeFactoryF extends Lambda implements Function0 {
    public static final DequeFactoryF INSTANCE = new DequeFactoryF();
    
    public DequeFactoryF() {
        // Arity 0 matches the Function0 contract that invoke takes no arguments.
        super(0);
    }
    
    @Override
    public final Object invoke() {
        return new ArrayDeque<>();
    }
}
