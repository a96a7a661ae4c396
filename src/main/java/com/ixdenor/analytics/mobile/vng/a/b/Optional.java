/*
 * Immutable holder that is either empty or wraps one non-null value. Equality and hashing follow
 * the wrapped value, so any two empty holders are equal.
 */
package com.ixdenor.analytics.mobile.vng.a.b;

/**
 * Container that may or may not hold a non-null value.
 */
public final class Optional<T> {
    public static final Optional<?> EMPTY = new Optional<>();
    public final T value;

    public Optional() {
        this.value = null;
    }

    /**
     * Rejects null, so an empty holder comes only from the no-arg constructor or EMPTY.
     */
    public Optional(T value) {
        if (value == null) {
            throw new NullPointerException("Optional of null value.");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional other = (Optional) obj;
        // Reference equality covers the case where both are empty (null == null); otherwise both
        // values must be non-null and equal.
        return value == other.value || (value != null && other.value != null && value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // An empty holder hashes to 0, which keeps hashCode consistent with equals.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
