// Stand-in for Firebase Realtime Database: one tree of values held in the app's process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree holds null (no value), String, Long, Double, Boolean, or a TreeMap of children in key
 * order. A stored tree is never changed in place: a write replaces the maps along its path, so a
 * snapshot can keep the nodes it was given.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    /** Converts objects through their public fields. */
    private static final Gson sGson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only non-public fields are skipped, so a public field marked @Exclude is
                    // still stored and read in this stub, while the library leaves such members
                    // out.
                    return !f.hasModifier(Modifier.PUBLIC);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a);
        Integer ib = asIndex(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        } else if (ia != null) {
            return -1;
        } else if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    /**
     * The enabled flag is ignored, and the tree stays in memory only for the run, while the
     * library with persistence on keeps data on disk across restarts.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        // Any URL is accepted and only its path is used, while the library throws a
        // DatabaseException when the URL names a different database.
        return new DatabaseReference(this, split(URI.create(url).getPath()));
    }

    void addListenerForSingleValueEvent(final Query query, final ValueEventListener listener) {
        post(() -> listener.onDataChange(query.snapshot(root)));
    }

    void addValueEventListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        fire(registration);
    }

    void removeEventListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private void fire(final Registration registration) {
        post(() -> {
            if (registrations.contains(registration)) {
                registration.listener.onDataChange(registration.query.snapshot(root));
            }
        });
    }

    /** Stores the value (already a tree) at the path and tells each value listener whose value changed. */
    void write(List<String> path, Object value) {
        Object oldRoot = root;
        root = withValueAt(oldRoot, path, 0, value);
        for (Registration registration : registrations) {
            List<String> listened = registration.query.path;
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))
                    && !Objects.equals(registration.query.view(oldRoot), registration.query.view(root))) {
                fire(registration);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object withValueAt(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            children.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = withValueAt(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Integer asIndex(String key) {
        try {
            int index = Integer.parseInt(key);
            return String.valueOf(index).equals(key) ? index : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An object as a tree: maps of its public fields, lists as maps keyed "0", "1", ... */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(sGson.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject() || json.isJsonArray()) {
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    Object child = fromJson(entry.getValue());
                    if (child != null) {
                        children.put(entry.getKey(), child);
                    }
                }
            } else {
                for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                    Object child = fromJson(json.getAsJsonArray().get(i));
                    if (child != null) {
                        children.put(String.valueOf(i), child);
                    }
                }
            }
            return children.isEmpty() ? null : children;
        } else if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return primitive.getAsString();
    }

    /** A tree as plain values: maps whose keys are mostly the indexes 0, 1, ... become lists. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        int maxIndex = -1;
        for (Object key : children.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) {
                maxIndex = Integer.MAX_VALUE;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (maxIndex < 2 * children.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(toPlain(children.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** A tree as an object of the given type, through its public fields. */
    static <T> T toObject(Object node, Type type) {
        // Gson fills only public fields and needs no no-argument constructor, while the library
        // also uses getters and setters and requires such a constructor.
        return node == null ? null : sGson.fromJson(sGson.toJsonTree(toPlain(node)), type);
    }
}
