package helloworld.com.projecthelloworld.event;

/**
 * Holds one String title in a public, mutable field; null is stored.
 */
public final class TitleHolder {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
