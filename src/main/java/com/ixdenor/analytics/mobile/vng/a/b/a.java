package com.ixdenor.analytics.mobile.vng.a.b;

/**
 * Container that may or may not hold a non-null value.
 */
public final class a<T> {
    public static final a<?> a = new a<>();
    public final T b;

    public a() {
        this.b = null;
    }

    public a(T value) {
        // Null is rejected here, so an empty container can come only from the no-arg constructor.
        if (value == null) {
            throw new NullPointerException("Optional of null value.");
        }
        this.b = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof a)) {
            return false;
        }

        a other = (a) obj;
        // Two empty containers are equal through the reference check. Otherwise the held values
        // are compared with equals.
        return b == other.b || (b != null && other.b != null && b.equals(other.b));
    }

    @Override
    public int hashCode() {
        return b == null ? 0 : b.hashCode();
    }

    @Override
    public String toString() {
        return b != null
                ? String.format("Optional[%s]", b)
                : "Optional.empty";
    }
}
