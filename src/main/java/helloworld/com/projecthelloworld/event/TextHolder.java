/*
 * Wraps one String text in a public, mutable field; null stored.
 */
package helloworld.com.projecthelloworld.event;

public final class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
