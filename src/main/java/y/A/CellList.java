/*
 * Doubly linked list whose cells ListCell can be kept to insert next to or remove an element in constant time.
 */
package y.A;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Keeps first, last and size in step with the cells' prev/next links; each linked cell records
 * this list as its owner, which removeCell checks.
 */
public class CellList extends AbstractCollection<Object> {
  private ListCell first;
  private ListCell last;
  private int size;

  public CellList() {
  }

  public boolean add(Object o) {
    addLast(o);
    return true;
  }

  public ListCell addLast(Object o) {
    return link(new ListCell(o), last, null);
  }

  public ListCell addFirst(Object o) {
    return link(new ListCell(o), null, first);
  }

  public ListCell insertBefore(Object o, ListCell ref) {
    // A null ref appends, so insertBefore(o, null) acts as addLast(o); otherwise the new cell goes
    // between ref's prev and ref.
    return ref == null ? addLast(o) : link(new ListCell(o), ref.prev, ref);
  }

  public ListCell insertAfter(Object o, ListCell ref) {
    // A null ref prepends, so insertAfter(o, null) acts as addFirst(o).
    return ref == null ? addFirst(o) : link(new ListCell(o), ref, ref.next);
  }

  /**
   * Splices c between before and after, which must be neighbours (or null at an end); a null
   * before makes c the new first, a null after the new last. Every add path goes through here, so
   * owner and size are set in one place.
   */
  private ListCell link(ListCell c, ListCell before, ListCell after) {
    c.owner = this;
    c.prev = before;
    c.next = after;
    if (before == null) first = c; else before.next = c;
    if (after == null) last = c; else after.prev = c;
    size++;
    return c;
  }

  /** Appends a cell that is in no list. */
  public void appendCell(ListCell c) {
    link(c, last, null);
  }

  /** Unlinks a cell; the cell keeps its prev/next links so a walk can go on from it. */
  public Object removeCell(ListCell c) {
    // Removal clears owner, so this rejects both a cell of another list and one already removed;
    // otherwise first/last could be rewired and size would drop wrongly.
    if (c.owner != this) throw new IllegalArgumentException("cell not in list");
    if (c.prev == null) first = c.next; else c.prev.next = c.next;
    if (c.next == null) last = c.prev; else c.next.prev = c.prev;
    c.owner = null;
    size--;
    return c.content;
  }

  public boolean remove(Object o) {
    for (ListCell c = first; c != null; c = c.next) {
      // Null-aware equality; a linear walk removes only the first matching element.
      if (o == null ? c.content == null : o.equals(c.content)) {
        removeCell(c);
        return true;
      }
    }
    return false;
  }

  public ListCell firstCell() { return first; }
  public ListCell lastCell() { return last; }
  public Object last() { return last == null ? null : last.content; }

  public Object removeFirst() {
    if (first == null) throw new NoSuchElementException();
    return removeCell(first);
  }

  public Object first() { return first == null ? null : first.content; }

  public int size() { return size; }

  public void clear() {
    first = last = null;
    size = 0;
  }

  public Iterator<Object> iterator() {
    return new Iterator<Object>() {
      // next is the cell to return next; current is the last one returned, cleared after remove()
      // so remove() cannot run twice for one next().
      ListCell next = first;
      ListCell current;

      public boolean hasNext() { return next != null; }

      public Object next() {
        if (next == null) throw new NoSuchElementException();
        current = next;
        // Advancing before returning means a later remove() of current does not disturb the walk.
        next = next.next;
        return current.content;
      }

      public void remove() {
        if (current == null) throw new IllegalStateException();
        removeCell(current);
        current = null;
      }
    };
  }
}
