/*
 * Doubly linked list whose cells P can be kept to insert next to or remove an element in constant time.
 */
package y.A;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class a extends AbstractCollection<Object> {
  private P first;
  private P last;
  private int size;

  public a() {
  }

  public boolean add(Object o) {
    ĕ(o);
    return true;
  }

  public P ĕ(Object o) {
    return link(new P(o), last, null);
  }

  public P Ē(Object o) {
    return link(new P(o), null, first);
  }

  public P Ă(Object o, P ref) {
    return ref == null ? ĕ(o) : link(new P(o), ref.prev, ref);
  }

  public P ā(Object o, P ref) {
    return ref == null ? Ē(o) : link(new P(o), ref, ref.next);
  }

  private P link(P c, P before, P after) {
    c.owner = this;
    c.prev = before;
    c.next = after;
    if (before == null) first = c; else before.next = c;
    if (after == null) last = c; else after.prev = c;
    size++;
    return c;
  }

  /** Appends a cell that is in no list. */
  public void Ą(P c) {
    link(c, last, null);
  }

  /** Unlinks a cell; the cell keeps its prev/next links so a walk can go on from it. */
  public Object ā(P c) {
    if (c.owner != this) throw new IllegalArgumentException("cell not in list");
    if (c.prev == null) first = c.next; else c.prev.next = c.next;
    if (c.next == null) last = c.prev; else c.next.prev = c.prev;
    c.owner = null;
    size--;
    return c.content;
  }

  public boolean remove(Object o) {
    for (P c = first; c != null; c = c.next) {
      if (o == null ? c.content == null : o.equals(c.content)) {
        ā(c);
        return true;
      }
    }
    return false;
  }

  public P ċ() { return first; }
  public P Ċ() { return last; }
  public P ƅ() { return first; }
  public P Ɓ() { return last; }
  public Object ƀ() { return Ɔ(); }

  public void ż() {
    clear();
  }

  public Object ƈ() {
    if (first == null) throw new NoSuchElementException();
    return ā(first);
  }

  public Object Ƈ() { return first == null ? null : first.content; }
  public Object Ɔ() { return last == null ? null : last.content; }

  public int size() { return size; }

  public void clear() {
    first = last = null;
    size = 0;
  }

  public Iterator<Object> iterator() {
    return new Iterator<Object>() {
      P next = first;
      P current;

      public boolean hasNext() { return next != null; }

      public Object next() {
        if (next == null) throw new NoSuchElementException();
        current = next;
        next = next.next;
        return current.content;
      }

      public void remove() {
        if (current == null) throw new IllegalStateException();
        ā(current);
        current = null;
      }
    };
  }
}
