/*
 * Plain holder with package access and no logic; the owning view reads and fills these fields
 * itself.
 */
package helloworld.com.projecthelloworld.components;

/**
 * Rotation-vector state of one ParallaxImageView: the first reading after a start is kept as the
 * reference, later readings give angle changes from it.
 */
final class SensorData {
    // Multiplies the normalised angles; must be positive
    float sensitivity = 2.0f;
    boolean initialized = false;
    float[] valuesCopy;
    /**
     * These buffers are allocated once here, so each reading can reuse them.
     */
    float[] referenceMatrix = new float[9];
    float[] currentMatrix = new float[9];
    float[] remappedMatrix = new float[9];
    float[] angleChange = new float[3];
}
