/*
 * Loads the chosen event's ticket statistics from the server when the screen is created, and fills
 * two lists from the one answer. onCreate prepares both RecyclerViews, then getEventStats posts
 * through Utils.postForEvent, which sends the seller and event ids that AccountManager holds. Only
 * a successful answer reaches showStats. There the "event" object becomes a one-row list for the
 * totals, and each entry of "tickets" becomes a row for its category.
 */
package com.dorvivia.myticket.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.EventdetailAdapter;
import com.dorvivia.myticket.adapters.TicketAdapter;
import com.dorvivia.myticket.models.Eventdetail;
import com.dorvivia.myticket.models.Ticket;
import com.dorvivia.myticket.utils.Constants;
import com.dorvivia.myticket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen event's ticket statistics: its totals (all, unused, used), then a row per category.
 */
public class EventDetailActivity extends AppCompatActivity {

    /**
     * Holds the single totals row built from the answer's event object.
     */
    RecyclerView eventList;
    /**
     * One row per ticket category; it is package-visible, and EventScreensTest waits on its child
     * count.
     */
    RecyclerView ticketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        eventList = (RecyclerView) findViewById(R.id.lst_practitioners);
        eventList.setLayoutManager(new LinearLayoutManager(this));
        ticketList = (RecyclerView) findViewById(R.id.lst_tickets);
        ticketList.setLayoutManager(new LinearLayoutManager(this));

        // The request starts here, so both lists stay empty until the answer is delivered on the
        // main thread.
        getEventStats();
    }

    private void getEventStats() {
        Utils.postForEvent(this, Constants.EVENT_DETAILS_API_URL, "Cannot load statistics now.", new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject data, AjaxStatus status) {
                // data is the answer's inner data object. postForEvent has already turned refused
                // or unanswered requests into a toast, so they never reach this call.
                showStats(data);
            }
        });
    }

    private void showStats(JSONObject data) {
        List<Eventdetail> eventdetails = new ArrayList<>();
        // For event 1 the totals row shows 13, 8 and 5: the sums of the Regular row (10, 6, 4) and
        // the VIP row (3, 2, 1).
        eventdetails.add(new Eventdetail(data.optJSONObject("event")));

        List<Ticket> tickets = new ArrayList<>();
        JSONArray jtickets = data.optJSONArray("tickets");
        // An entry that is not a JSON object is logged and skipped, so the other categories still
        // show.
        for (int i = 0; i < jtickets.length(); i++) {
            try {
                tickets.add(new Ticket(jtickets.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EventdetailAdapter eventAdapter = new EventdetailAdapter(this, eventdetails);
        // A tap on the totals row does nothing.
        eventAdapter.setOnItemClickListener(new EventdetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        eventList.setAdapter(eventAdapter);
        ticketList.setAdapter(new TicketAdapter(this, tickets));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to the screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
