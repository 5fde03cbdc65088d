// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a snapshot of one
// node of the tree. getChildren() gives its children in order; getValue(Class) maps its value
// onto a model's public fields (or public setters), key by key; getChildrenCount() is its child
// count.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DataSnapshot {

    public final IndexedNode node;
    final String key;
    final Object value;
    final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
        this.node = new IndexedNode(new Node(children.size()));
    }

    // getChildren
    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    // getChildrenCount: the count kept in the snapshot's indexed node.
    public long getChildrenCount() {
        return node.node.getChildCount();
    }

    // getValue(type)
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (RuntimeException e) {
            // A failed cast, such as text mapped onto an int field, leaves as ClassCastException
            // here, whereas the Firebase client throws DatabaseException.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("cannot map " + key + " onto " + type.getName(), e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    public static final class IndexedNode {
        public final Node node;

        IndexedNode(Node node) {
            this.node = node;
        }
    }

    public static final class Node {
        private final int count;

        Node(int count) {
            this.count = count;
        }

        // getChildCount
        public int getChildCount() {
            return count;
        }
    }

    // The node at a '/'-separated path below node, or null.
    static Object child(Object node, String path) {
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(segment);
            } else if (node instanceof JSONArray && segment.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(segment));
            } else {
                node = null;
            }
        }
        return node == JSONObject.NULL ? null : node;
    }

    static String lastSegment(String path) {
        String[] segments = path.split("/");
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    // A node's children in key order: integer keys first by number, then the rest as text.
    static List<DataSnapshot> childrenOf(Object node) {
        List<String> keys = new ArrayList<>();
        if (node instanceof JSONObject) {
            Iterator<String> names = ((JSONObject) node).keys();
            while (names.hasNext()) {
                keys.add(names.next());
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, (x, y) -> {
            boolean xInt = x.matches("-?[1-9]\\d{0,8}|0");
            boolean yInt = y.matches("-?[1-9]\\d{0,8}|0");
            if (xInt && yInt) {
                return Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            }
            return xInt ? -1 : yInt ? 1 : x.compareTo(y);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : keys) {
            Object value = child(node, name);
            if (value != null) {
                children.add(new DataSnapshot(name, value, childrenOf(value)));
            }
        }
        return children;
    }

    // Order of child values: missing, false, true, numbers, text, then objects.
    static int compareValues(Object x, Object y) {
        int rank = Integer.compare(rank(x), rank(y));
        if (rank != 0) {
            return rank;
        }
        if (x instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x instanceof String) {
            return ((String) x).compareTo((String) y);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        } else if (value instanceof Number) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // A JSON value as the given type; objects become new instances with each key set on the
    // public field of that name, or else on the public setter set<Key>. Unknown keys are skipped.
    static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        } else if (type == String.class) {
            return (String) value;
        } else if (type == Object.class || !(value instanceof JSONObject)) {
            return type.cast(value);
        }
        JSONObject json = (JSONObject) value;
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object item = json.opt(name);
            Field field = publicField(type, name);
            if (field != null) {
                field.set(bean, convert(item, field.getType()));
                continue;
            }
            // A key with neither a public field nor a one-argument public setter is dropped
            // silently here, while the Firebase client logs a warning for it.
            String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method method : type.getMethods()) {
                if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                    method.invoke(bean, convert(item, method.getParameterTypes()[0]));
                    break;
                }
            }
        }
        return bean;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            int modifiers = field.getModifiers();
            return Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
