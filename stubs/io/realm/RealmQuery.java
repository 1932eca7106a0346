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

    /** contains(field, value). */
    public RealmQuery<E> c(String fieldName, String value) {
        return filter(fieldName, v -> v != null && v.toString().contains(value));
    }

    /** contains(field, value, casing). */
    public RealmQuery<E> d(String fieldName, String value, Case casing) {
        if (casing == Case.SENSITIVE) {
            return c(fieldName, value);
        }
        String lower = value.toLowerCase(Locale.ROOT);
        return filter(fieldName, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(lower));
    }

    /** equalTo(field, Boolean). */
    public RealmQuery<E> i(String fieldName, Boolean value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    /** equalTo(field, String). */
    public RealmQuery<E> j(String fieldName, String value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    /** sort(field). */
    public RealmQuery<E> x(String fieldName) {
        return z(fieldName, Sort.ASCENDING, null, null);
    }

    /** sort(field1, order1, field2, order2). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> z(String fieldName1, Sort sort1, String fieldName2, Sort sort2) {
        List<Comparator<E>> keys = new ArrayList<>();
        String[] names = {fieldName1, fieldName2};
        Sort[] sorts = {sort1, sort2};
        for (int k = 0; k < 2; k++) {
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

    /** count(). */
    public long e() {
        return evaluate().size();
    }

    /** findAll(). */
    public RealmResults<E> l() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        results.load();
        return results;
    }

    /** findAllAsync(): results that load on the main looper, then tell their listeners. */
    public RealmResults<E> m() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        realm.later(results::refresh);
        return results;
    }

    /** findFirst(). */
    public E n() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> out = new ArrayList<>();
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
