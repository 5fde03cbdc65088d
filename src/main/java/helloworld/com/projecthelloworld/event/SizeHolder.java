package helloworld.com.projecthelloworld.event;

/**
 * Holds one int size in a public, mutable field; negatives are not rejected.
 */
public final class SizeHolder {
    public int size;

    public SizeHolder(int size) {
        this.size = size;
    }
}
