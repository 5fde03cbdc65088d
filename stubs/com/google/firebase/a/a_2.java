// Stand-in for the Firebase App Indexing Action (and its Builder a_3), which no registry serves
// here: an action is a type, an object name and the object's URL.
package com.google.firebase.a;

public final class a_2 {

    public final String type;
    public final String name;
    public final String url;

    private a_2(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }

    // Action builder.
    public static final class a_3 {
        private final String type;
        private String name;
        private String url;

        public a_3(String type) {
            this.type = type;
        }

        // Sets the object: its name and URL.
        public a_3 a(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        // Builds the action.
        public a_2 a() {
            return new a_2(type, name, url);
        }
    }
}
