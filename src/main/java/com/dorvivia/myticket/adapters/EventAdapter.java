/*
 * Shows events in a RecyclerView as event_list_menu_item rows, each with the event name and a
 * banner that AQuery loads. The constructor builds one set of image options that every row shares.
 * They set a preset bitmap to show while an image loads, a fallback drawable for when loading
 * fails, a 100-pixel target width, and memory and file caching. Row taps go to the one listener
 * set through setOnItemClickListener, which must be set before a row is tapped. The nested
 * WebViewClient loads each requested URL in the same WebView.
 */
package com.dorvivia.myticket.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Event;

import java.util.List;

/**
 * Adapter for Event Data.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {
    private Context cxt;
    private List<Event> events;
    private View pvh;
    OnItemClickListener clickListener;
    ImageOptions options;

    public EventAdapter(Context context, List<Event> objects) {
        cxt = context;
        events = objects;
        // The preset bitmap is decoded here, once per adapter, rather than on every bind.
        options=new ImageOptions();
        options.fallback = R.drawable.empty_profile;
        // The target width is half the 200 used by the menu and ticket category adapters, so
        // banners are decoded smaller.
        options.targetWidth = 100;
        options.fileCache = true;
        options.memCache = true;
        options.preset = BitmapFactory.decodeResource(cxt.getResources(),R.drawable.empty_profile);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_list_menu_item, viewGroup, false);
        return new EventHolder(pvh);
    }

    @Override
    public void onBindViewHolder(EventHolder postHolder, int position) {
        Event event = events.get(position);

        postHolder.aq.id(R.id.menuName).text(event.event_name);
        // Background and image are separate layers, so the button drawable stays behind the banner
        // or its preset.
        postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_events);
        // event_banner is used as the image source. The preset shows until it loads, and the
        // fallback drawable replaces it if loading fails.
        postHolder.aq.id(R.id.menuIcon).image(event.event_banner, options);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /** For item list click. */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /** Listener. */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }

    class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public EventHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener gets the row's position in the list, not an event id.
            clickListener.onItemClick(view,getPosition());
        }
    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
