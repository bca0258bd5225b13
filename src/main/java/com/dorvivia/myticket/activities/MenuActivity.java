/*
 * Builds the event menu in code rather than from the server, and routes each row to its screen.
 * NAMES and SCREENS are parallel arrays: entry i names and opens the same screen. Each Menu gets
 * menuid i + 1, which the click handler turns back into an index.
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
import com.dorvivia.myticket.adapters.MenuAdapter;
import com.dorvivia.myticket.models.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen event's menu. Menu ids 1, 2 and 3 (which also pick MenuAdapter's icons) open the
 * statistics, the ticket categories and the sales basket.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Row order follows this array, and the menu id taken from the position also picks each row's
     * icon, so SCREENS must stay aligned with it.
     */
    static final String[] NAMES = {"Event statistics", "Sell by category", "Sales basket"};
    static final Class<?>[] SCREENS = {EventDetailActivity.class, TicketCategoryActivity.class, SalesActivity.class};

    RecyclerView recyclerView;
    MenuAdapter adapter;
    List<Menu> menus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        for (int i = 0; i < NAMES.length; i++) {
            Menu menu = new Menu();
            menu.setId(i + 1L);
            // menuid is one-based; for example, the third name gets 3.
            menu.menuid = i + 1;
            menu.name = NAMES[i];
            menus.add(menu);
        }

        adapter = new MenuAdapter(this, menus);
        adapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: tapping row 2 reads menuid 3, and 3 - 1 = 2 selects SalesActivity.
                startActivity(new Intent(MenuActivity.this, SCREENS[(int) menus.get(position).menuid - 1]));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the menu and returns to the screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
