/*
 * Wraps one int value in a public, mutable field, unchecked.
 */
package helloworld.com.projecthelloworld.event;

public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
