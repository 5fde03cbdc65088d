/*
 * Gives the custom views one place to read their styleable arrays from; each is the generated R
 * array under another name.
 */
package helloworld.com.projecthelloworld;

/**
 * Styleable attribute arrays the custom views read, taken from the generated R.
 */
public final class AppResources {

    private AppResources() {
    }

    public static class Styleable {
        /** Index 0: font file name under assets/fonts. */
        public static final int[] CustomFont = R.styleable.CustomFont;
        /** Index 0: parallax intensity, 1: scaled intensities, 2: tilt sensitivity. */
        public static final int[] ParallaxImageView = R.styleable.ParallaxImageView;
    }
}
