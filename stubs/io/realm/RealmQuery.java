/*
 * Stand-in for Realm's RealmQuery (Realm's native library can't run here). Fields are looked up by name on
 * the model class; an unknown field name throws IllegalArgumentException, as the database does.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    final Class<E> type;
    private final List<Predicate<E>> filters = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    private Field field(String name) {
        return field(type, name);
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    private static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        Field f = field(fieldName);
        filters.add(object -> test.test(value(f, object)));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        // Any field type is matched through its toString(), whereas Realm accepts contains() only
        // on String fields.
        return filter(fieldName, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (casing == Case.SENSITIVE) {
            return contains(fieldName, value);
        }
        String lower = value.toLowerCase(Locale.ROOT);
        return filter(fieldName, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(lower));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        // A field of another type simply fails to match here, whereas Realm rejects such a query
        // with IllegalArgumentException.
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING, null, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName1, Sort sort1, String fieldName2, Sort sort2) {
        List<Comparator<E>> keys = new ArrayList<>();
        String[] names = {fieldName1, fieldName2};
        Sort[] sorts = {sort1, sort2};
        for (int k = 0; k < names.length; k++) {
            if (names[k] == null) {
                continue;
            }
            Field f = field(names[k]);
            Comparator<E> key = Comparator.comparing(o -> (Comparable) value(f, o),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            keys.add(sorts[k] == Sort.DESCENDING ? key.reversed() : key);
        }
        order = keys.stream().reduce(Comparator::thenComparing).orElse(null);
        return this;
    }

    public long count() {
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        results.load();
        return results;
    }

    /** Results that load on the main looper, then tell their listeners. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        realm.later(results::refresh);
        return results;
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> out = new ArrayList<>();
        // A closed Realm is still read here, whereas Realm throws IllegalStateException on a
        // closed instance.
        for (RealmObject object : realm.table(type)) {
            if (type.isInstance(object) && filters.stream().allMatch(f -> f.test((E) object))) {
                out.add((E) object);
            }
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }
}
