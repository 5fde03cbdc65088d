/*
 * Wraps one String label in a public, mutable field; null stored.
 */
package helloworld.com.projecthelloworld.event;

public final class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
