/*
 * Handles the block list on one screen. The add button stores the trimmed text of the field in the
 * database, and a row's delete icon removes that number. Both actions then call refreshList, which
 * reloads the whole list from the database. blockedList is the same ArrayList the adapter was
 * built with, so it is refilled in place and never replaced. The database, not the in-memory list,
 * decides what the screen shows.
 */
package selvazo.mobilenumbertracker.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import selvazo.mobilenumbertracker.Common.Utills;
import selvazo.mobilenumbertracker.ModelClass.AddBlockedSearchDataToDb;
import selvazo.mobilenumbertracker.R;
import selvazo.mobilenumbertracker.adapter.BlockNumberListAdapter;
import selvazo.mobilenumbertracker.apis.SQLiteDatabaseHandler;
import selvazo.mobilenumbertracker.views.SimpleDividerItemDecora;

/**
 * The blocked numbers: a number can be added, and each row's delete icon removes it.
 */
public class BlockNumberListActivity extends BaseActivity implements View.OnClickListener {
    private EditText editBlockNumber;
    private SQLiteDatabaseHandler db;
    /**
     * Shared with the adapter from onCreate on, so its identity must not change; only its contents
     * are swapped by refreshList.
     */
    private ArrayList<AddBlockedSearchDataToDb> blockedList = new ArrayList<>();
    private BlockNumberListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_number_list);
        db = new SQLiteDatabaseHandler(this);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editBlockNumber = findViewById(R.id.editBlockNumber);
        findViewById(R.id.btnBlockNumber).setOnClickListener(this);

        adapter = new BlockNumberListAdapter(this, blockedList);
        adapter.setEventListener(new BlockNumberListAdapter.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                // Deletes by number, not by row id, so every stored row with that number goes at
                // once. position indexes blockedList as it was last refreshed.
                db.deleteBlockedValue(blockedList.get(position).getMobilenumber());
                refreshList();
            }
        });
        RecyclerView rvBlockList = findViewById(R.id.rvBlockList);
        rvBlockList.setLayoutManager(new LinearLayoutManager(this));
        rvBlockList.addItemDecoration(new SimpleDividerItemDecora(this));
        rvBlockList.setAdapter(adapter);
        // Fills the list on open, since the adapter starts with an empty blockedList.
        refreshList();
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so " 98100 " is stored as "98100" and a field holding only spaces counts
        // as blank.
        String number = editBlockNumber.getText().toString().trim();
        if (Utills.CheckNullOrBlank(number)) {
            Utills.showAlert(this, "", "Please Enter Valid Mobile Number");
        } else {
            // Nothing checks whether the number is already stored, so adding the same number twice
            // gives two rows.
            db.addBlockedValue(new AddBlockedSearchDataToDb(number));
            editBlockNumber.setText("");
            refreshList();
        }
    }

    private void refreshList() {
        // clear followed by addAll keeps the instance the adapter holds. Assigning a new list here
        // would leave the adapter showing the old one.
        blockedList.clear();
        blockedList.addAll(db.getAllBlockedValues());
        // Rows rebind, so each delete icon holds its row's current position.
        adapter.notifyDataSetChanged();
    }
}
