/*
 * Shows saved search entries as RecyclerView rows, each with its mobile number and a phone icon.
 * The adapter reads the caller's list by reference, so the count and the bound rows follow that
 * list's current contents. A row tap passes the bound position to the ClickItem given by
 * setClickItem, which decides what to do with the chosen entry.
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

import selvazo.mobilenumbertracker.ModelClass.AddSearchDataToDb;
import selvazo.mobilenumbertracker.R;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.PlacesListViewHolder> {

    private Context context;

    private ArrayList<AddSearchDataToDb> addSearchValuesToDBModelsArrList = new ArrayList<>();

    public SearchHistoryAdapter(Context context, ArrayList<AddSearchDataToDb> addSearchValuesToDBModelsArrList) {
        this.context = context;
        // Keeps the caller's list rather than a copy. After changing it, the caller must notify
        // the adapter before the rows update.
        this.addSearchValuesToDBModelsArrList = addSearchValuesToDBModelsArrList;
    }

    /**
     * Public, so it can also be assigned directly instead of through setClickItem. It stays null
     * until one of these runs.
     */
    public ClickItem clickItem;

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }


    public interface ClickItem {
        void click(int position);
    }

    @Override
    public PlacesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlacesListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_list_search, parent, false));
    }

    @Override
    public void onBindViewHolder(PlacesListViewHolder holder, int position) {
        // Set visible on every bind, so the icon shows whatever the layout's default visibility
        // is.
        holder.imgPhone.setVisibility(View.VISIBLE);
        holder.txtPlaceName.setText(addSearchValuesToDBModelsArrList.get(position).getMobilenumber());

        holder.llPlaceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setClickItem sets a listener; position is the one
                // captured at bind time.
                if (clickItem != null) {
                    clickItem.click(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return addSearchValuesToDBModelsArrList.size();
    }

    public class PlacesListViewHolder extends RecyclerView.ViewHolder {

        TextView txtPlaceName;
        LinearLayout llPlaceSelect;
        ImageView imgPhone;

        public PlacesListViewHolder(View itemView) {
            super(itemView);
            llPlaceSelect = itemView.findViewById(R.id.llPlaceSelect);
            txtPlaceName = itemView.findViewById(R.id.txtPlaceName);
            imgPhone = itemView.findViewById(R.id.imgPhone);
        }
    }
}
