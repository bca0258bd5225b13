/*
 * Shows the events saved locally and, on a tap, switches the app to that event. pickEvent stores
 * the event id first, because Utils.postForEvent reads it from AccountManager to build the
 * request. storeTickets runs only on a successful answer. A refused or failed request therefore
 * leaves the previous categories, basket and screen untouched, while the new event id stays saved.
 */
package com.dorvivia.myticket.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.EventAdapter;
import com.dorvivia.myticket.models.Event;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.utils.AccountManager;
import com.dorvivia.myticket.utils.Constants;
import com.dorvivia.myticket.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the events stored at login. A tap saves the event, fetches its ticket categories in place of
 * the last event's, empties the sale basket and opens the event's menu.
 */
public class EventListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EventAdapter adapter;
    List<Event> events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Row positions follow this list, so row 0 is its first stored event.
        events = Event.listAll(Event.class);
        adapter = new EventAdapter(this, events);
        adapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list the adapter shows, so the tapped row's event is
                // the one picked.
                pickEvent(events.get(position));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void pickEvent(Event event) {
        // The id is saved before the request and is kept even when the request fails.
        AccountManager.saveEventID(this, String.valueOf(event.event_id));

        Utils.postForEvent(this, Constants.GET_TICKETS_API_URL, "Cannot load tickets now.", new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject data, AjaxStatus status) {
                storeTickets(data);
            }
        });
    }

    private void storeTickets(JSONObject data) {
        // the new event's categories replace the last event's, and its basket starts empty
        Ticketcategory.deleteAll(Ticketcategory.class);
        Sale.deleteAll(Sale.class);

        // Each entry becomes a stored Ticketcategory; a malformed entry is logged and skipped
        // while the rest are kept.
        JSONArray tickets = data.optJSONArray("tickets");
        for (int i = 0; i < tickets.length(); i++) {
            try {
                new Ticketcategory(tickets.getJSONObject(i)).save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The menu opens only after the categories are saved, so its screens read the new event's
        // data.
        startActivity(new Intent(this, MenuActivity.class));
    }
}
