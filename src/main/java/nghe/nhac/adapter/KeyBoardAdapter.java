package nghe.nhac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nghe.nhac.doanbaihat.R;

/**
 * Letter keys. A key marked "+x" is already placed, so it is hidden but keeps its grid position.
 */
public class KeyBoardAdapter extends BaseAdapter {
    Context mContext;
    String[] mItems;

    public KeyBoardAdapter(Context context, String[] items) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard, parent, false);
        String s = mItems[position];
        ((TextView) convertView.findViewById(R.id.tv_item_keyboard)).setText(s.toUpperCase());
        convertView.setVisibility(s.startsWith("+") ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
