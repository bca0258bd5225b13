/*
 * Lists tickets grouped by category in a RecyclerView using event_detail_ticket_item rows. Each
 * row shows the category name and the total, unused and used ticket counts. Each value goes
 * through String.valueOf, and any exception while binding is logged through Utils.log and leaves
 * the row as it was. Row taps are forwarded only when the package-private listener field has been
 * assigned.
 */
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
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketHolder> {
    private Context cxt;
    private List<Ticket> tickets;
    private View pvh;
    /**
     * Package-private, so only code in this package can assign it.
     */
    OnItemClickListener clickListener;

    public TicketAdapter(Context context, List<Ticket> objects) {
        cxt = context;
        tickets = objects;
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public TicketHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_detail_ticket_item, viewGroup, false);
        return new TicketHolder(pvh);
    }

    @Override
    public void onBindViewHolder(TicketHolder postHolder, int position) {
        Ticket ticket = tickets.get(position);

        try{
            // String.valueOf turns a null category name into the text "null" rather than throwing.
            postHolder.aq.id(R.id.categoryName).text(String.valueOf(ticket.category_name));
            // The total count is written to the field whose id is menuName.
            postHolder.aq.id(R.id.menuName).text(String.valueOf(ticket.total_tickets));
            postHolder.aq.id(R.id.totalUnUsed).text(String.valueOf(ticket.total_unsed_tickets));
            postHolder.aq.id(R.id.totalUsed).text(String.valueOf(ticket.total_used_tickets));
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

    class TicketHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public TicketHolder(View itemView) {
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
