package helloworld.com.projecthelloworld.event;

/**
 * Holds one String url in a public, mutable field; null is stored.
 */
public final class TitleHolder {
    public String url;

    public TitleHolder(String url) {
        this.url = url;
    }
}
