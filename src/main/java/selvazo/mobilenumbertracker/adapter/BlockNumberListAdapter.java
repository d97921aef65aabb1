/*
 * Binds a list of blocked entries to RecyclerView rows, each showing the entry's mobile number and
 * a delete icon. The adapter keeps the caller's list by reference, so blockedNumberList and
 * filterList point at the same object, and the item count comes from it. Tapping a row's delete
 * icon passes the bound position to the EventListener set through setEventListener. Removing the
 * entry and refreshing the view are left to that listener.
 */
package selvazo.mobilenumbertracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import selvazo.mobilenumbertracker.ModelClass.AddBlockedSearchDataToDb;
import selvazo.mobilenumbertracker.R;

public class BlockNumberListAdapter extends RecyclerView.Adapter<BlockNumberListAdapter.PlacesListViewHolder> {

    private Context context;
    private TextView tvFilter;
    private ArrayList<AddBlockedSearchDataToDb> filterList = new ArrayList<>();
    private ArrayList<AddBlockedSearchDataToDb> blockedNumberList = new ArrayList<>();

    public BlockNumberListAdapter(Context context, ArrayList<AddBlockedSearchDataToDb> blockedNumberList) {
        this.context = context;
        this.blockedNumberList = blockedNumberList;
        // Points filterList at the same list, so getItemId looks up an element in the list it came
        // from.
        this.filterList = blockedNumberList;
    }

    private ClickItem clickItem;

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }


    public interface ClickItem {
        void click(int position, String s);
    }

    @Override
    public PlacesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlacesListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_block_list, parent, false));
    }

    @Override
    public void onBindViewHolder(PlacesListViewHolder holder, int position) {
        holder.txtPlaceName.setText(blockedNumberList.get(position).getMobilenumber());
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no EventListener set, delete taps do nothing. The position passed is the
                // one captured when this row was bound.
                if (mEventListener != null) {
                    mEventListener.onItemViewClicked(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return blockedNumberList.size();
    }
        @Override
        public long getItemId(int position) {
        // Returns the first index of an element equal to filterList's entry. Since both fields
        // share one list, this equals position unless an equal entry sits earlier: with equal
        // entries at 0 and 2, position 2 gets id 0.
        if(blockedNumberList!=null)
            return  blockedNumberList.indexOf(filterList.get(position));
        else
            return position;
    }

    public class PlacesListViewHolder extends RecyclerView.ViewHolder {

        TextView txtPlaceName;
        LinearLayout llPlaceSelect;
        ImageView imgDelete;

        public PlacesListViewHolder(View itemView) {
            super(itemView);
            llPlaceSelect = itemView.findViewById(R.id.llPlaceSelect);
            txtPlaceName = itemView.findViewById(R.id.txtPlaceName);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }
    public interface EventListener {
        void onItemViewClicked(int position);
    }
    public EventListener mEventListener;
    public void setEventListener(EventListener eventListener) {
        mEventListener=eventListener;
    }
}
