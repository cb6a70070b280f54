/*
 * Insertion-ordered map stored as a doubly linked list of Node entries, with key lookup done by a
 * linear scan using equals. Every iterator it hands out is registered as a removal listener, and
 * remove notifies all listeners before unlinking the node. This lets live iterators step past the
 * removed entry while its prev and next links are still intact. Keys and values are annotated
 * non-null, and entries cannot be changed in place.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public IterableLinkedMap() {
    }

    public Node<K, V> head;

    public Node<K, V> tail;

    /**
     * The map holds its keys weakly, so iterators a caller stops using drop out without being
     * unregistered; the Boolean value is always false.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();

    public int size = 0;

    /**
     * Walks from head comparing with key.equals, so a lookup costs time linear in size and returns
     * null on an empty map or a missing key.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * An existing value is returned without being replaced; only a new key is appended at the
     * tail, and the null return then signals that the insert happened.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> e = findNode(key);
        if (e != null) {
            return e.value;
        }
        appendNode(key, v);
        return null;
    }

    /**
     * Increments size before linking; on an empty list the new node becomes both head and tail.
     */
    protected final Node<K, V> appendNode(@NonNull K key, @NonNull V v) {
        Node<K, V> newEntry = new Node<>(key, v);
        size++;
        if (tail == null) {
            head = newEntry;
            tail = head;
            return newEntry;
        }

        tail.next = newEntry;
        newEntry.prev = tail;
        tail = newEntry;
        return newEntry;
    }

    /**
     * A missing key returns null and leaves size unchanged.
     */
    public V remove(@NonNull K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        size--;
        // Listeners run first because the iterators read the node's prev and next links to
        // reposition themselves, and those links are cleared at the end of this method.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> iter : listeners.keySet()) {
                iter.onRemoved(toRemove);
            }
        }

        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator is bounded at the current tail, so entries appended after this call are not
        // visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    /**
     * Unlike iterator(), this one follows live next links, so it also visits entries appended
     * after it was created.
     */
    public final HeadFirstIterator headFirstIterator() {
        HeadFirstIterator iterator = new HeadFirstIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap map = (IterableLinkedMap) object;
        if (size != map.size) {
            return false;
        }
        // Entries are compared pairwise in order through Node.equals, so two maps holding the same
        // pairs in different insertion orders are unequal; both iterators are also added to their
        // maps' listeners.
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<Map.Entry<K, V>> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if (next1 == null && next2 != null || next1 != null && !next1.equals(next2)) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public String toString() {
        // Produces text like [a=1, b=2] from each Node's toString, or [] when the map is empty.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public final class HeadFirstIterator implements RemovalListener<K, V>, Iterator<Map.Entry<K, V>> {
        /**
         * While first is true, the next call to next() returns head; current is the entry returned
         * last.
         */
        private boolean first;
        private Node<K, V> current;

        private HeadFirstIterator() {
            this.first = true;
        }

        @Override
        public final void onRemoved(@NonNull Node<K, V> node) {
            // Steps back so the following next() lands on the removed node's successor. For
            // example, with a, b, c and current at b, removing b sets current to a, and next()
            // then returns c. If the removed node was the head, first turns true and iteration
            // restarts at the new head.
            if (node == this.current) {
                this.current = this.current.prev;
                this.first = this.current == null;
            }
        }

        @Override
        public final boolean hasNext() {
            if (this.first) {
                return IterableLinkedMap.this.head != null;
            } else {
                return this.current != null && this.current.next != null;
            }
        }

        @Override
        public final Map.Entry<K, V> next() {
            Node<K, V> next;
            if (this.first) {
                this.first = false;
                next = IterableLinkedMap.this.head;
            } else {
                // Past the tail, this yields null rather than throwing.
                next = this.current != null ? this.current.next : null;
            }
            this.current = next;
            return this.current;
        }
    }

    public static final class DescendingIterator<K, V> extends AbstractLinkedIterator<K, V> {
        /**
         * The first argument becomes the cursor and the second the stopping node, and traversal
         * follows prev links, so passing tail then head walks the list backward.
         */
        public DescendingIterator(Node<K, V> end, Node<K, V> start) {
            super(end, start);
        }

        @Override
        final Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }

        @Override
        final Node<K, V> stepBackward(Node<K, V> node) {
            return node.next;
        }
    }

    static final class AscendingIterator<K, V> extends AbstractLinkedIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        final Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }

        @Override
        final Node<K, V> stepBackward(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Walks from cursor toward end in the direction set by stepForward; next() returns the cursor
     * and then advances it, and after end has been returned, hasNext turns false.
     */
    abstract static class AbstractLinkedIterator<K, V> implements RemovalListener<K, V>, Iterator<Map.Entry<K, V>> {

        Node<K, V> end;

        /**
         * 用来存储当前对象的下一个对象
         */
        Node<K, V> cursor;

        AbstractLinkedIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public final void onRemoved(@NonNull Node<K, V> node) {
            // The removed node was the only one left to visit, so iteration ends.
            if (end == node && node == cursor) {
                cursor = null;
                end = null;
            }

            // Pulls the stopping point back one step, so with a, b, c ascending and end at c,
            // removing c makes b the last entry visited.
            if (end == node) {
                end = stepBackward(end);
            }

            // Moves past the removed node, so with a, b, c ascending, cursor at b and end at c,
            // removing b makes c the cursor.
            if (cursor == node) {
                cursor = advanceCursor();
            }
        }

        private Node<K, V> advanceCursor() {
            // Stopping once the cursor reaches end keeps the bound fixed at creation even if the
            // list later grows.
            if (cursor == end || end == null) {
                return null;
            }
            return stepForward(cursor);
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = cursor;
            cursor = advanceCursor();
            return result;
        }

        abstract Node<K, V> stepForward(Node<K, V> node);

        abstract Node<K, V> stepBackward(Node<K, V> node);
    }

    interface RemovalListener<K, V> {
        void onRemoved(@NonNull Node<K, V> node);
    }


    /**
     * Entry equality compares both key and value; value is final and setValue always throws.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;

        @NonNull
        final V value;

        /**
         * 向后
         */
        Node<K, V> next;

        /**
         * 前
         */
        public Node<K, V> prev;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        @NonNull
        public final K getKey() {
            return key;
        }

        @Override
        @NonNull
        public final V getValue() {
            return value;
        }

        @Override
        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return key + "=" + value;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node entry = (Node) o;
            return key.equals(entry.key) && value.equals(entry.value);
        }
    }
}
