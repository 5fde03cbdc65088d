/*
 * Wraps one String name in a public, mutable field; null stored.
 */
package helloworld.com.projecthelloworld.event;

public final class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
