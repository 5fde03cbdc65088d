package helloworld.com.projecthelloworld.event;

/**
 * Holds one int count in a public, mutable field; negatives are not rejected.
 */
public final class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
