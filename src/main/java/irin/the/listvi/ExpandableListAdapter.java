/*
 * Adapts a list of task maps and a map of child lists for an ExpandableListView. Each group row is
 * read from one header map: its "Task" value fills the first line and its "Task_sub" value fills
 * the second. That same "Task" value is the key that finds the group's children in the child map.
 * Both collections are stored as passed in, without copying.
 */
package irin.the.listvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Task list: each group shows its "Task" label and "Task_sub" title, and its children are the
 * list stored under that "Task" label.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Group order follows list order, and every map needs a "Task" value that is also a key of
	 * _listDataChild.
	 */
	private List<Map<String, String>> _listDataHeader;
	/**
	 * The key is the group's "Task" label, so two headers with the same label share one child
	 * list.
	 */
	private Map<String, List<String>> _listDataChild;

	public ExpandableListAdapter(Context context, List<Map<String, String>> listDataHeader,
			Map<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Two lookups: the group's "Task" label, then that label's list. If the label has no
		// entry, get returns null and size() throws NullPointerException.
		return _listDataChild.get(_listDataHeader.get(groupPosition).get("Task")).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// For example, group 1 labelled "Task 2" returns element childPosition of the list stored
		// under "Task 2".
		return _listDataChild.get(_listDataHeader.get(groupPosition).get("Task")).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are bare positions, and child ids repeat across groups, since child 0 of every group
		// gets id 0. This matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The platform two-line layout is inflated only when no recycled row is offered. A
		// recycled row already has text1 and text2 and is only refilled.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					android.R.layout.simple_expandable_list_item_2, parent, false);
		}
		Map<String, String> task = _listDataHeader.get(groupPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(task.get("Task"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(task.get("Task_sub"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Children use the platform one-line layout, with text taken from getChild's two-step
		// lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, so each child row can reach the list's child-click handling.
		return true;
	}
}
