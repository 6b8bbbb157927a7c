/*
 * Stand-in for the PinnedHeaderListView library's SectionedBaseAdapter: subclasses describe
 * sections (a header each) and the items in them; this adapter flattens them into one list of
 * rows, a header row followed by that section's item rows, for a ListView.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/** One header row per section plus its items. */
	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += 1 + getCountForSection(s);
		}
		return count;
	}

	/** The item of an item row; null for a header row. */
	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? null : getItem(section, inSection);
	}

	/** The item's id for an item row; -1 for a header row. */
	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? -1 : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	/** Headers and items are recycled apart, so a header view is never handed to getItemView. */
	@Override
	public final int getViewTypeCount() {
		// This stub always reports exactly two view types, one for headers and one for items, and
		// gives subclasses no way to add more. The library's adapter instead adds together the
		// counts from getItemViewTypeCount and getSectionHeaderViewTypeCount, and subclasses may
		// override both.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/** The section a flat row belongs to (the last section for a position past the end). */
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			int next = start + 1 + getCountForSection(s);
			if (position < next) {
				return s;
			}
			start = next;
		}
		return sections - 1;
	}

	/** The index of a flat row inside its section; -1 for the section's header row. */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			int next = start + 1 + getCountForSection(s);
			if (position < next) {
				return position - start - 1;
			}
			start = next;
		}
		throw new IndexOutOfBoundsException("position " + position + " of " + start);
	}
}
