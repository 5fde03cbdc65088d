/*
 * Wraps one int index in a public, mutable field; any value accepted.
 */
package helloworld.com.projecthelloworld.event;

public final class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
