/*
 * Lists the categories that EventListActivity stored for the chosen event, read from the local
 * database when the screen is created. A tap passes the chosen category's id on to the selling
 * screen. The screen never contacts the server, so it shows whatever was last stored; after a
 * failed event pick, that is still the previous event's set.
 */
package com.dorvivia.myticket.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.TicketCategoryAdapter;
import com.dorvivia.myticket.models.Ticketcategory;

import java.util.List;

/**
 * The chosen event's stored ticket categories; a tap opens CreateSalesActivity for that category.
 */
public class TicketCategoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TicketCategoryAdapter adapter;
    /**
     * Kept as a field because the click handler indexes it by row.
     */
    List<Ticketcategory> ticketCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Sorting by id fixes the row order: for the event the tests pick, row 0 is Regular (id 1)
        // and row 1 is VIP (id 2).
        ticketCategories = Ticketcategory.findWithQuery(Ticketcategory.class, "SELECT * FROM Ticketcategory ORDER BY ticketcategoryid ASC");
        adapter = new TicketCategoryAdapter(this, ticketCategories);
        adapter.setOnItemClickListener(new TicketCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(TicketCategoryActivity.this, CreateSalesActivity.class);
                // The extra carries the category's own id, not the row position, so the selling
                // screen finds the category whatever the list order.
                intent.putExtra("id", ticketCategories.get(position).ticketcategoryid);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this list.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
