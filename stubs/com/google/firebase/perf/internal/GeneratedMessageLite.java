// Stand-in for the performance client's message runtime (a small protobuf-lite-like base), which
// no registry serves here. Each message names its fields in its message info; the runtime uses
// those names to copy a message (builder copy-on-write) and to print it.
package com.google.firebase.perf.internal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GeneratedMessageLite<M extends GeneratedMessageLite<M, B>, B extends GeneratedMessageLite.Builder<M, B>> {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    // Answers one of the MethodToInvoke requests (new instance, new builder, message info, ...).
    protected abstract Object dynamicMethod(int method);

    // Registers a message class: resolves its field names once, so a wrong name fails here.
    protected static <T extends GeneratedMessageLite<?, ?>> void registerDefaultInstance(Class<T> type, T defaultInstance) {
        // Unlike protobuf-lite, which records the default instance in a per-class map, this stub
        // stores nothing and ignores defaultInstance's role beyond building the field list.
        defaultInstance.dynamicMethod(MethodToInvoke.BUILD_MESSAGE_INFO);
    }

    // The message info: the named fields of the message class, in order. The info string is
    // empty in every message here and is not read.
    protected static Object newMessageInfo(MessageLiteOrBuilder defaultInstance, String info, Object[] names) {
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
        return (List<Field>) dynamicMethod(MethodToInvoke.BUILD_MESSAGE_INFO);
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

    // Builder: sets fields on a private instance, which build() hands out; a setter called after
    // that works on a copy.
    public abstract static class Builder<M extends GeneratedMessageLite<M, B>, B extends Builder<M, B>> {
        protected M instance;
        private boolean built;

        @SuppressWarnings("unchecked")
        protected Builder(M defaultInstance) {
            this.instance = (M) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE);
        }

        @SuppressWarnings("unchecked")
        protected final void copyOnWrite() {
            if (built) {
                M copy = (M) instance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE);
                for (Field field : ((GeneratedMessageLite<?, ?>) instance).fields()) {
                    try {
                        Object value = field.get(instance);
                        if (value instanceof List) {
                            value = new ArrayList<>((List<?>) value);
                        }
                        field.set(copy, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                instance = copy;
                built = false;
            }
        }

        public final M build() {
            // Unlike protobuf-lite's build(), which throws when the message is not initialized,
            // this one never checks and always returns the instance.
            built = true;
            return instance;
        }
    }

    // Parser of a message type, holding its default instance.
    public static class DefaultInstanceBasedParser<T extends GeneratedMessageLite<T, ?>> implements Parser<T> {
        /**
         * Only holds the default instance; unlike protobuf-lite's parser it has no methods that
         * read a message from bytes.
         */
        final T defaultInstance;

        public DefaultInstanceBasedParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    // The requests dynamicMethod(int) answers.
    public static final class MethodToInvoke {
        /**
         * protobuf-lite defines these requests as an enum; here they are plain int constants.
         */
        public static final int GET_MEMOIZED_IS_INITIALIZED = 1; // get memoized "is initialized"
        public static final int SET_MEMOIZED_IS_INITIALIZED = 2; // set memoized "is initialized"
        public static final int BUILD_MESSAGE_INFO = 3; // message info
        public static final int NEW_MUTABLE_INSTANCE = 4; // new instance
        public static final int NEW_BUILDER = 5; // new builder
        public static final int GET_DEFAULT_INSTANCE = 6; // default instance
        public static final int GET_PARSER = 7; // parser

        private MethodToInvoke() {
        }

        public static int[] values() {
            return new int[]{GET_MEMOIZED_IS_INITIALIZED, SET_MEMOIZED_IS_INITIALIZED, BUILD_MESSAGE_INFO, NEW_MUTABLE_INSTANCE, NEW_BUILDER, GET_DEFAULT_INSTANCE, GET_PARSER};
        }
    }
}
