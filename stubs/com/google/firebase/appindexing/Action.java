// Stand-in for the Firebase App Indexing Action (and its Builder), which no registry serves
// here: an action is a type, an object name and the object's URL.
package com.google.firebase.appindexing;

public final class Action {

    public final String type;
    public final String name;
    public final String url;

    private Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }

    // Action builder.
    public static final class Builder {
        private final String type;
        private String name;
        private String url;

        public Builder(String type) {
            this.type = type;
        }

        // Sets the object: its name and URL.
        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        // Builds the action.
        public Action build() {
            return new Action(type, name, url);
        }
    }
}
