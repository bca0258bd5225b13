/*
 * Shows stock entries in a RecyclerView using announcement_item rows, with each entry's message,
 * status and total written to three text fields. Row taps go, by position, to the listener set
 * through setOnItemClickListener, and it must be set before a row is tapped.
 */
package com.dorvivia.myticket.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Stock;

import java.util.List;

/**
 * Unlike the other adapters, this one keeps no field for the inflated row and builds no image
 * options.
 */
public class StocksAdapter extends RecyclerView.Adapter<StocksAdapter.StockHolder> {
    private Context cxt;
    /**
     * Held by reference, so its size is the row count.
     */
    private List<Stock> stocks;
    OnItemClickListener clickListener;

    public StocksAdapter(Context context, List<Stock> objects) {
        cxt = context;
        stocks = objects;
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public StockHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated without attaching it, because the RecyclerView adds the row
        // itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.announcement_item, viewGroup, false);
        return new StockHolder(v);
    }

    @Override
    public void onBindViewHolder(StockHolder postHolder, int position) {
        Stock stock = stocks.get(position);

        // Nothing here catches exceptions, so an error while binding would propagate out of
        // onBindViewHolder.
        postHolder.aq.id(R.id.txt_name).text(stock.message);
        postHolder.aq.id(R.id.txt_status).text(stock.status);
        postHolder.aq.id(R.id.txt_total).text(stock.total);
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

    class StockHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AQuery aq;

        public StockHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives the tapped row's adapter position.
            clickListener.onItemClick(view, getPosition());
        }
    }
}
