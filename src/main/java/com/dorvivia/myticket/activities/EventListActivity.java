package com.dorvivia.myticket.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.EventAdapter;
import com.dorvivia.myticket.models.Event;

import java.util.List;

/**
 * Lists the events stored at login.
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

        events = Event.listAll(Event.class);
        adapter = new EventAdapter(this, events);

        recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
