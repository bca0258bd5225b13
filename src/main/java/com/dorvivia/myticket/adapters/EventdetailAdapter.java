/*
 * Lists event detail summaries in a RecyclerView using event_detail_item rows. Each row shows the
 * total, unused and used ticket counts as text. Each count is turned into a string with
 * String.valueOf. An exception while binding is only logged through Utils.log, so the row keeps
 * whatever it already showed. Row taps go, with the tapped position, to the listener set through
 * setOnItemClickListener, and that listener must be set before a tap. The nested WebViewClient
 * keeps navigation inside the WebView it is attached to.
 */
package com.dorvivia.myticket.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Eventdetail;
import com.dorvivia.myticket.utils.Utils;

import java.util.List;

/**
 * Adapter for Event Detail Data.
 */
public class EventdetailAdapter extends RecyclerView.Adapter<EventdetailAdapter.EventdetailHolder> {
    private Context cxt;
    private List<Eventdetail> eventdetails;
    private View pvh;
    OnItemClickListener clickListener;

    public EventdetailAdapter(Context context, List<Eventdetail> objects) {
        cxt = context;
        eventdetails = objects;
    }

    @Override
    public int getItemCount() {
        return eventdetails.size();
    }

    @Override
    public EventdetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_detail_item, viewGroup, false);
        return new EventdetailHolder(pvh);
    }

    @Override
    public void onBindViewHolder(EventdetailHolder postHolder, int position) {
        Eventdetail event = eventdetails.get(position);

        try{
            // The total count goes into the field whose id is menuName.
            postHolder.aq.id(R.id.menuName).text(String.valueOf(event.total_tickets));
            postHolder.aq.id(R.id.totalUnUsed).text(String.valueOf(event.total_unsed_tickets));
            postHolder.aq.id(R.id.totalUsed).text(String.valueOf(event.total_used_tickets));
        }catch (Exception e){
            Utils.log(e.toString());
        }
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

    class EventdetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public EventdetailHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The same listener field serves every holder, and it is called with the adapter
            // position of the tapped row.
            clickListener.onItemClick(view,getPosition());
        }
    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here stops the link from leaving this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
