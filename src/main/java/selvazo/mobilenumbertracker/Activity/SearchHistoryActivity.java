/*
 * Reads the whole search history once in onCreate, oldest first, and shows it in a list. Tapping a
 * row opens the details screen with that row's number as the "mobile_number" extra. The list is
 * not reloaded while the screen stays open, so numbers searched meanwhile appear only when the
 * screen is opened again.
 */
package selvazo.mobilenumbertracker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import selvazo.mobilenumbertracker.ModelClass.AddSearchDataToDb;
import selvazo.mobilenumbertracker.R;
import selvazo.mobilenumbertracker.adapter.SearchHistoryAdapter;
import selvazo.mobilenumbertracker.apis.SQLiteDatabaseHandler;
import selvazo.mobilenumbertracker.views.SimpleDividerItemDecora;

/**
 * The searched numbers; a tap opens that number's details.
 */
public class SearchHistoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // final so the click listener can index it. Adapter positions line up with this list
        // because the adapter was built on the same instance.
        final ArrayList<AddSearchDataToDb> searchList = new SQLiteDatabaseHandler(this).getAllSearchValues();
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, searchList);
        adapter.setClickItem(new SearchHistoryAdapter.ClickItem() {
            @Override
            public void click(int position) {
                // The details screen is opened with the extra key "mobile_number", the same key
                // the test uses to open it directly.
                startActivity(new Intent(SearchHistoryActivity.this, MobileNumberLocationTracDetailsActivity.class)
                        .putExtra("mobile_number", searchList.get(position).getMobilenumber()));
            }
        });
        RecyclerView rvSearchHistory = findViewById(R.id.rvSearchHistory);
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        rvSearchHistory.addItemDecoration(new SimpleDividerItemDecora(this));
        rvSearchHistory.setAdapter(adapter);
    }
}
