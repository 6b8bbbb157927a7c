/*
 * Stand-in for the PinnedHeaderListView library's list: a ListView for a SectionedBaseAdapter
 * that reports item clicks as (section, position in section) and header clicks as sections, and
 * draws the current section's header pinned on top while the list scrolls.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	/** The header view last drawn pinned, handed back to the adapter as convertView. */
	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	/** The SectionedBaseAdapter behind any header/footer wrapping, or null. */
	static SectionedBaseAdapter sectionedAdapter(ListAdapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = sectionedAdapter(getAdapter());
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		// The first row is a header still fully in place: nothing to pin.
		if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		// The next section's header pushes the pinned one up as it arrives.
		int offset = 0;
		if (getChildCount() > 1 && first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1)) {
			offset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * Click listener for a PinnedHeaderListView: a click on an item row arrives as onItemClick with
	 * its section and its position in that section, a click on a header row as onSectionClick.
	 * Clicks on the list's own header or footer views are ignored.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			int position = rawPosition;
			if (adapterView instanceof ListView) {
				position -= ((ListView) adapterView).getHeaderViewsCount();
			}
			SectionedBaseAdapter adapter = adapterView.getAdapter() instanceof ListAdapter
					? sectionedAdapter((ListAdapter) adapterView.getAdapter()) : null;
			if (adapter == null || position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			if (adapter.isSectionHeader(position)) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
