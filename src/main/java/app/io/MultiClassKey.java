/*
 * A mutable key whose set() lets one instance be refilled between lookups. Equality compares the
 * three classes by identity, so a key built from two classes equals only keys whose third slot is
 * null.
 */
package app.io;

/**
 * A map key made of two or three classes.
 */
public class MultiClassKey {
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
        set(first, second, third);
    }

    public void set(Class<?> first, Class<?> second) {
        set(first, second, null);
    }

    /**
     * Refilling changes the hash, so only refill an instance that is not stored in a hash map.
     */
    public void set(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MultiClassKey))
            return false;
        MultiClassKey that = (MultiClassKey) o;
        return first == that.first && second == that.second && third == that.third;
    }

    @Override
    public int hashCode() {
        // Null slots count as 0, so key(A, B) hashes as 31 * (31 * hash(A) + hash(B)), the same as
        // key(A, B, null).
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return 31 * result + (third != null ? third.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MultiClassKey{first=" + first + ", second=" + second + "}";
    }
}
