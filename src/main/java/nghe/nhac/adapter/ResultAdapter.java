/*
 * Adapts a String array of answer slots to grid cells, choosing each cell's look from its string's
 * marker: a gap shows no text and no background, an empty slot a blank outlined cell, and any
 * other string its text in upper case on the filled background. KeyBoardAdapter reuses these
 * fields and counts but draws its own cells.
 */
package nghe.nhac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nghe.nhac.doanbaihat.R;

/**
 * Answer slots: "-" is a gap between words, "+x" or "+" an empty slot, a bare letter a filled one.
 */
public class ResultAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The caller's array is kept as is, so entries the caller rewrites show up the next time cells
     * are drawn.
     */
    String[] mItems;

    public ResultAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_result, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_result);
        String s = mItems[position];
        // contains is used, not startsWith, so both "+b" and a bare "+" count as empty; a string
        // with both marks is drawn as a gap, since gap is checked first.
        boolean gap = s.contains("-"), empty = s.contains("+");
        tv.setText(gap || empty ? "" : s.toUpperCase());
        // Resource 0 clears the background, which matters when a recycled cell still carries a
        // slot's drawable.
        tv.setBackgroundResource(gap ? 0 : empty ? R.drawable.bt_item_result : R.drawable.item_result_filled);
        return convertView;
    }
}
