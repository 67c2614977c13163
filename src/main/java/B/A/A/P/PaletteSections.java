/*
 * The sections of a palette; SectionListModel is the list model of the ids of the sections shown.
 */
package B.A.A.P;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataListener;

import B.A.A.V.Unit;

public class PaletteSections
{
	private final List<Unit> sections;

	public PaletteSections(List<Unit> sections)
	{
		this.sections = sections;
	}

	public Iterable<Unit> getAll()
	{
		return sections;
	}

	public static class SectionListModel extends AbstractListModel<String>
	{
		private final List<String> all;
		private final List<String> shown;
		/**
		 * Empty until the first hide. After that, it holds only the id hidden last.
		 */
		private Collection<String> removed = Collections.emptyList();

		public SectionListModel(List<String> ids)
		{
			// Both lists are copies, so later changes to the caller's list do not reach the model.
			// all keeps the full palette order.
			all = new ArrayList<String>(ids);
			shown = new ArrayList<String>(ids);
		}

		@Override public int getSize()
		{
			return shown.size();
		}

		@Override public String getElementAt(int index)
		{
			return shown.get(index);
		}

		public void addListener(ListDataListener listener)
		{
			addListDataListener(listener);
		}

		public void removeListener(ListDataListener listener)
		{
			removeListDataListener(listener);
		}

		public List<String> getShownIds()
		{
			return new ArrayList<String>(shown);
		}

		/** Ids taken out by the last removal. */
		public Collection<String> getLastRemoved()
		{
			return removed;
		}

		public void hide(String id)
		{
			int index = shown.indexOf(id);
			// An id that is not shown, whether unknown or already hidden, is ignored and fires
			// nothing.
			if (index < 0) return;
			shown.remove(index);
			removed = List.of(id);
			fireIntervalRemoved(this, index, index);
		}

		/** Shows every hidden section again at its place in the palette order. */
		public void showAll()
		{
			for (String id : all)
			{
				if (!shown.contains(id))
				{
					// The id goes before the first shown id that comes later in the palette order.
					// With all [a, b, c, d] and shown [a, d], b goes to index 1 and then c to
					// index 2, each with its own added event.
					int index = 0;
					while (index < shown.size() && all.indexOf(shown.get(index)) < all.indexOf(id)) index++;
					shown.add(index, id);
					fireIntervalAdded(this, index, index);
				}
			}
		}
	}
}
