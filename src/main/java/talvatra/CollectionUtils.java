/*
 * Static helpers that share no state. The copying helpers build their results in a new ArrayList
 * or LinkedHashSet, while addIfAbsent, removeNulls, replaceContents and insertSorted change the
 * collection they are given. Outside the comparator-based methods, elements are matched by equals,
 * and results follow the arguments' iteration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small helpers for lists, sets and maps. Methods named "...Copy", concat, union and reversed return
 * new lists and leave their arguments unchanged.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    @NotNull
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    /**
     * A set keeping the order of its arguments.
     */
    @NotNull
    public static <T> Set<T> newLinkedSet(T first, T[] others) {
        Set<T> result = new LinkedHashSet<T>();
        // A duplicate of first among others is dropped, so first keeps the front place.
        result.add(first);
        result.addAll(Arrays.asList(others));
        return result;
    }

    public static <T> T first(@NotNull List<T> list) {
        // An empty list has no first element and get throws IndexOutOfBoundsException, so callers
        // must check the size first.
        return list.get(0);
    }

    public static <T> T last(@NotNull List<T> list) {
        // On an empty list the index is -1, so get throws.
        return list.get(list.size() - 1);
    }

    @NotNull
    public static <T> List<T> reversed(@NotNull List<T> list) {
        List<T> result = new ArrayList<T>(list);
        Collections.reverse(result);
        return result;
    }

    @NotNull
    public static <T> List<T> concat(@NotNull List<? extends T> first, @NotNull List<? extends T> second) {
        // The list is sized for both inputs at once, so adding them needs no regrowth.
        List<T> result = new ArrayList<T>(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    /**
     * The elements of all collections, in their order, each element only once.
     */
    @SafeVarargs
    @NotNull
    public static <T> List<T> union(@NotNull Collection<? extends T>... collections) {
        // The LinkedHashSet keeps each element at its first place: union([a, b], [b, c]) gives [a,
        // b, c].
        Set<T> result = new LinkedHashSet<T>();
        for (Collection<? extends T> collection : collections) {
            result.addAll(collection);
        }
        return new ArrayList<T>(result);
    }

    public static boolean containsAny(@NotNull Collection<?> collection, @NotNull Collection<?> candidates) {
        // An empty candidates collection gives false. Each check costs what contains costs on
        // collection, which is linear for lists.
        for (Object candidate : candidates) {
            if (collection.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static <T> void addIfAbsent(T element, @NotNull List<T> list) {
        // contains walks the list using equals, so adding n elements this way takes quadratic
        // time.
        if (!list.contains(element)) {
            list.add(element);
        }
    }

    public static void removeNulls(@NotNull Collection<?> collection) {
        collection.removeIf(Objects::isNull);
    }

    /**
     * Makes target hold exactly the elements of source.
     */
    public static <T> void replaceContents(@NotNull Collection<T> target, @NotNull Collection<? extends T> source) {
        // source must not be target or a view of it, because clearing first would empty the source
        // before it is copied.
        target.clear();
        target.addAll(source);
    }

    /**
     * The first key mapped to the value, or null.
     */
    @Nullable
    public static <K, V> K keyOf(V value, @NotNull Map<K, V> map) {
        // First means first in the map's iteration order, which a HashMap leaves unspecified. A
        // null result means either no match or a null key.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (Objects.equals(entry.getValue(), value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @NotNull
    public static <T> List<T> sortedCopy(@NotNull Collection<? extends T> collection, @NotNull Comparator<? super T> comparator) {
        List<T> result = new ArrayList<T>(collection);
        result.sort(comparator);
        return result;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> List<T> naturalSortedCopy(@NotNull Collection<? extends T> collection) {
        List<T> result = new ArrayList<T>(collection);
        // The raw cast lets natural ordering apply, so the elements must be mutually Comparable;
        // otherwise sort throws ClassCastException.
        Collections.sort((List) result);
        return result;
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<? extends T> collection) {
        // Gives the same result as naturalSortedCopy.
        return naturalSortedCopy(collection);
    }

    /**
     * Inserts the element into the sorted list so that it stays sorted. An equal element already in
     * the list is replaced, unless allowDuplicates is set: then the new one goes after the equal ones.
     *
     * @return the binary search result before inserting: the index of an equal element, or
     * (-(insertion point) - 1) when there was none
     */
    public static <T> int insertSorted(@NotNull List<T> list, T element, @NotNull Comparator<? super T> comparator, boolean allowDuplicates) {
        // The list must already be sorted by comparator, or binarySearch gives no useful index.
        // For example, inserting 4 into [1, 3, 5] gives found = -3, so 4 goes to index 2 and the
        // list becomes [1, 3, 4, 5].
        int found = Collections.binarySearch(list, element, comparator);
        if (found < 0) {
            list.add(-found - 1, element);
        } else if (allowDuplicates) {
            // With several equal elements, binarySearch may land on any of them, so the loop walks
            // past the rest. In [1, 3, 3, 5] a new 3 goes to index 3.
            int index = found + 1;
            while (index < list.size() && comparator.compare(list.get(index), element) == 0) {
                index++;
            }
            list.add(index, element);
        } else {
            // Which of several equal elements gets replaced depends on where binarySearch landed.
            list.set(found, element);
        }
        // In the duplicate case this is the index of the equal element that was found, not the
        // index where the new one went.
        return found;
    }

    /**
     * A converter resolving variable names through the map; the map is used, not copied.
     */
    @NotNull
    public static ConfigResolver converterOf(@NotNull Map<?, ?> values) {
        return new ConfigResolver(values);
    }
}
