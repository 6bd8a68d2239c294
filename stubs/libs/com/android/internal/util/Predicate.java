package com.android.internal.util;

/**
 * Stand-in, written for this project, for the platform interface that ACRA 4.9.2 was built
 * against: Android 35, the host here, no longer has it, and ACRA's init loads it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
