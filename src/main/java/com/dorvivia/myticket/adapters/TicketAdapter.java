package com.dorvivia.myticket.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Ticket;
import com.dorvivia.myticket.utils.Utils;

import java.util.List;

/**
 * Adapter for Ticket Data.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TopicHolder> {
    private Context cxt;
    /**
     * Holds Ticket rows despite its name. The caller's list is kept by reference.
     */
    private List<Ticket> eventdetails;
    private View pvh;
    OnItemClickListener clickListener;

    public TicketAdapter(Context context, List<Ticket> objects) {
        cxt = context;
        eventdetails = objects;
    }

    @Override
    public int getItemCount() {
        return eventdetails.size();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_detail_ticket_item, viewGroup, false);
        return new TopicHolder(pvh);
    }

    @Override
    public void onBindViewHolder(TopicHolder postHolder, int position) {
        Ticket ticket = eventdetails.get(position);

        try{
            // categoryName shows the ticket's category and menuName the total count, followed by
            // the unused and used counts.
            postHolder.aq.id(R.id.categoryName).text(String.valueOf(ticket.category_name));
            postHolder.aq.id(R.id.menuName).text(String.valueOf(ticket.total_tickets));
            postHolder.aq.id(R.id.totalUnUsed).text(String.valueOf(ticket.total_unsed_tickets));
            postHolder.aq.id(R.id.totalUsed).text(String.valueOf(ticket.total_used_tickets));
        }catch (Exception e){
            // On failure the exception is only logged, and fields not yet set keep whatever text
            // the reused row held.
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

    /**
     * Holder for one ticket row. A tap is forwarded only when a listener is present.
     */
    class TopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public TopicHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No setter exists for the listener, so it may never be assigned
            if (clickListener != null) {
                clickListener.onItemClick(view,getPosition());
            }
        }
    }
}
