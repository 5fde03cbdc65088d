package helloworld.com.projecthelloworld.event;

/**
 * Holds one int screen option in a public, mutable field; negatives are not rejected.
 */
public final class SizeHolder {
    public int screenOption;

    public SizeHolder(int screenOption) {
        this.screenOption = screenOption;
    }
}
