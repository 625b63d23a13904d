package irin.the.listvi;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a SpinnerAdapter with an extra first row, drawn from nothingSelectedLayout, that a blank
 * shows until the user picks an item. The wrapped items follow it one place on; the extra row
 * can't be picked from the drop-down list.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

	private static final int EXTRA = 1;
	private SpinnerAdapter _adapter;
	private Context _context;
	private int _nothingSelectedLayout;
	private LayoutInflater _layoutInflater;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout,
			Context context) {
		this._adapter = adapter;
		this._context = context;
		this._nothingSelectedLayout = nothingSelectedLayout;
		this._layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter gets no convertView, since it may be the "nothing selected" row.
		if (position == 0) {
			return _layoutInflater.inflate(_nothingSelectedLayout, parent, false);
		}
		return _adapter.getView(position - EXTRA, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return new View(_context);
		}
		return _adapter.getDropDownView(position - EXTRA, null, parent);
	}

	@Override
	public int getCount() {
		int count = _adapter.getCount();
		return count == 0 ? 0 : count + EXTRA;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : _adapter.getItem(position - EXTRA);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position >= EXTRA ? _adapter.getItemId(position - EXTRA) : position - EXTRA;
	}

	@Override
	public boolean hasStableIds() {
		return _adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return _adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		_adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		_adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}
}
