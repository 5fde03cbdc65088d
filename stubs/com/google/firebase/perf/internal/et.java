// Stand-in for the performance client's message runtime (a small protobuf-lite-like base), which
// no registry serves here. Each message names its fields in its message info; the runtime uses
// those names to copy a message (builder copy-on-write) and to print it.
package com.google.firebase.perf.internal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class et<M extends et<M, B>, B extends et.a_2<M, B>> {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    // Answers one of the e_2 requests (new instance, new builder, message info, ...).
    protected abstract Object a(int method);

    // Registers a message class: resolves its field names once, so a wrong name fails here.
    protected static <T extends et<?, ?>> void a(Class<T> type, T defaultInstance) {
        defaultInstance.a(e_2.c);
    }

    // The message info: the named fields of the message class, in order. The info string is
    // empty in every message here and is not read.
    protected static Object a(gd defaultInstance, String info, Object[] names) {
        Class<?> type = defaultInstance.getClass();
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Object name : names) {
                try {
                    Field field = type.getDeclaredField((String) name);
                    field.setAccessible(true);
                    fields.add(field);
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException("Field " + name + " for " + type.getName() + " not found", e);
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private List<Field> fields() {
        return (List<Field>) a(e_2.c);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(getClass().getSimpleName()).append('{');
        String separator = "";
        for (Field field : fields()) {
            try {
                out.append(separator).append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            separator = ", ";
        }
        return out.append('}').toString();
    }

    // Builder: sets fields on a private instance, which d() hands out; a setter called after
    // that works on a copy.
    public abstract static class a_2<M extends et<M, B>, B extends a_2<M, B>> {
        protected M a;
        private boolean built;

        @SuppressWarnings("unchecked")
        protected a_2(M defaultInstance) {
            this.a = (M) defaultInstance.a(e_2.d);
        }

        @SuppressWarnings("unchecked")
        protected final void b() {
            if (built) {
                M copy = (M) a.a(e_2.d);
                for (Field field : ((et<?, ?>) a).fields()) {
                    try {
                        Object value = field.get(a);
                        if (value instanceof List) {
                            value = new ArrayList<>((List<?>) value);
                        }
                        field.set(copy, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                a = copy;
                built = false;
            }
        }

        public final M d() {
            built = true;
            return a;
        }
    }

    // Parser of a message type, holding its default instance.
    public static class b_2<T extends et<T, ?>> implements gl<T> {
        final T a;

        public b_2(T defaultInstance) {
            this.a = defaultInstance;
        }
    }

    // The requests a(int) answers.
    public static final class e_2 {
        public static final int a = 1; // get memoized "is initialized"
        public static final int b = 2; // set memoized "is initialized"
        public static final int c = 3; // message info
        public static final int d = 4; // new instance
        public static final int e = 5; // new builder
        public static final int f = 6; // default instance
        public static final int g = 7; // parser

        private e_2() {
        }

        public static int[] a() {
            return new int[]{a, b, c, d, e, f, g};
        }
    }
}
