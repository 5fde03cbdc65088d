package helloworld.com.projecthelloworld.event;

/**
 * Holds one int screen option in a public, mutable field; negatives are not rejected.
 */
public final class CountHolder {
    public int screenOption;

    public CountHolder(int screenOption) {
        this.screenOption = screenOption;
    }
}
