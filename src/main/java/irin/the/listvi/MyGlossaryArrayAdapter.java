/*
 * Feeds a two-column glossary list. Each row shows an English word and its Chinese counterpart,
 * taken from two arrays at the same index.
 */
package irin.the.listvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyGlossaryArrayAdapter extends ArrayAdapter<String> {
	/*
	 * 為了顯示字典，為使用者看到的
	 */

	private Context _context;
	private String[] _valuesEng;
	private String[] _valuesChi;

	/**
	 * Only valuesEng goes to the superclass, so the row count is its length. valuesChi must be at
	 * least that long, or getView throws for the extra rows.
	 */
	public MyGlossaryArrayAdapter(Context context, String[] valuesEng, String[] valuesChi) {
		super(context, R.layout.glossary_list, valuesEng);      
		this._context = context;
		this._valuesEng = valuesEng;
		this._valuesChi = valuesChi; 
	}

	/**
	 * Inflates a new row on every call, ignoring convertView, and fills both columns from the same
	 * Position.
	 */
	@Override
	public View getView(int Position, View convertView, ViewGroup parent){	
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = inflater.inflate(R.layout.glossary_list, parent, false);

		TextView txvEng = (TextView)rowview.findViewById(R.id.word_eng);
		TextView txvChi = (TextView)rowview.findViewById(R.id.word_chi);
		txvEng.setText(_valuesEng[Position]);
		txvChi.setText(_valuesChi[Position]);
		return rowview;
	}


}
