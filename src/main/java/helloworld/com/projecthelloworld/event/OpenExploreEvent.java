/*
 * Fieldless final class; only its type distinguishes one instance from another.
 */
package helloworld.com.projecthelloworld.event;

public final class OpenExploreEvent {
}
