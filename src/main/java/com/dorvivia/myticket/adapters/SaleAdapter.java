/*
 * Lists sales in a RecyclerView using notification_item rows. Each sale's ticket category is
 * looked up by id to show its name, the quantity sold and a total of unit price times quantity.
 * Any exception during that lookup blanks the three fields. Row taps go, by position, to the
 * single listener set through setOnItemClickListener, and it has to be set before any row is
 * tapped.
 */
package com.dorvivia.myticket.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;

import java.util.List;

/**
 * Adapter for Sale Data.
 */
public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.SaleHolder> {
    private Context cxt;
    /**
     * Kept by reference, so getItemCount and binding follow whatever this list holds.
     */
    private List<Sale> sales;
    /**
     * Overwritten on each inflate, so only the latest row is held here.
     */
    private View pvh;
    OnItemClickListener clickListener;

    public SaleAdapter(Context context, List<Sale> objects) {
        cxt = context;
        sales = objects;
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    @Override
    public SaleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView can add the row itself.
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, viewGroup, false);
        return new SaleHolder(pvh);
    }

    @Override
    public void onBindViewHolder(SaleHolder postHolder, int position) {
        Sale sale = sales.get(position);

        try{
            // The category is read from local storage by its id. A missing category or an id that
            // can't be converted throws, and the catch below handles it.
            Ticketcategory ticketcategory=Ticketcategory.findById(Ticketcategory.class,Long.valueOf(sale.ticketcategoryid));
            postHolder.aq.id(R.id.txt_name).text(ticketcategory.name);
            // Worked case: a unit price of 10 and a quantity of 4 give "40".
            postHolder.aq.id(R.id.txt_price).text(String.valueOf(ticketcategory.unitprice * sale.quantity));
            postHolder.aq.id(R.id.txt_type_of).text(sale.quantity + "");
        }catch(Exception e){
            // Clearing every field keeps a reused row from showing a previous sale's data after a
            // failed lookup.
            postHolder.aq.id(R.id.txt_name).text("");
            postHolder.aq.id(R.id.txt_type_of).text("");
            postHolder.aq.id(R.id.txt_price).text("");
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

    class SaleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AQuery aq;

        public SaleHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every holder reports through the same listener field, passing its current adapter
            // position.
            clickListener.onItemClick(view, getPosition());
        }
    }
}
