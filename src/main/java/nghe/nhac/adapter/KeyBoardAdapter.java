package nghe.nhac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nghe.nhac.doanbaihat.R;

/**
 * Letter keys, a cell per string like the answer slots. A key marked "+x" is already placed, so it
 * is hidden but keeps its grid position.
 */
public class KeyBoardAdapter extends ResultAdapter {

    public KeyBoardAdapter(Context context, String[] items) {
        super(context, items);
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
