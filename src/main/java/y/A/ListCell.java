/*
 * A cell of the doubly linked list CellList, holding one element.
 */
package y.A;

public class ListCell {
  Object content;
  ListCell next;
  ListCell prev;
  CellList owner;

  ListCell(Object content) { this.content = content; }

  public Object getContent() { return content; }
  public void setContent(Object content) { this.content = content; }
  /** The cell before this one; a cell unlinked by CellList.removeCell(ListCell) keeps its last neighbours. */
  public ListCell prev() { return prev; }
  /** The cell after this one. */
  public ListCell next() { return next; }
}
