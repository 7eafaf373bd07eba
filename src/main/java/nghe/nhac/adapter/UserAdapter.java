/*
 * Binds a list of User records to ranking rows in a RecyclerView. onCreateViewHolder inflates a
 * row whose ViewHolder finds its three text views once, and onBindViewHolder fills them for a
 * position. The rank shown comes only from the list position, so the list's order is the ranking
 * the player sees.
 */
package nghe.nhac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nghe.nhac.doanbaihat.R;
import nghe.nhac.model.User;

/**
 * Ranking rows in list order: rank (position + 1), name and level.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    Context mContext;
    ArrayList<User> mUsers;

    public UserAdapter(Context context, ArrayList<User> users) {
        mContext = context;
        mUsers = users;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User u = mUsers.get(position);
        // Position 0 shows "1"; joining with "" makes the number text, since setText(int) would
        // read it as a string resource id.
        holder.tvRank.setText((position + 1) + "");
        holder.tvName.setText(u.getName());
        // A level of 7 reads "Level 7".
        holder.tvLevel.setText("Level " + u.getLevel());
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Holds the row's views so each bind skips findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank, tvName, tvLevel;

        public ViewHolder(View v) {
            super(v);
            tvRank = (TextView) v.findViewById(R.id.tv_item_user_rank);
            tvName = (TextView) v.findViewById(R.id.tv_item_user_name);
            tvLevel = (TextView) v.findViewById(R.id.tv_item_user_level);
        }
    }
}
