/*
 * Shows ticket categories in a RecyclerView, using the same menu_item layout as the menu list.
 * Each row shows the category name and a background chosen by the category's numeric id: id 1 and
 * id 2 each get their own drawable, and any other id clears it. The constructor fills a shared
 * ImageOptions with a preset bitmap, a fallback drawable, a 200-pixel target width and caching.
 * Taps are reported by list position to the listener set through setOnItemClickListener, which
 * must be set before a row is tapped. The nested WebViewClient keeps navigation inside its
 * WebView.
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
import com.dorvivia.myticket.models.Ticketcategory;

import java.util.List;

/**
 * Adapter for Ticket Category Data.
 */
public class TicketCategoryAdapter extends RecyclerView.Adapter<TicketCategoryAdapter.TicketCategoryHolder> {
    private Context cxt;
    private List<Ticketcategory> ticketCategories;
    private View pvh;
    OnItemClickListener clickListener;
    ImageOptions options;

    public TicketCategoryAdapter(Context context, List<Ticketcategory> objects) {
        cxt = context;
        ticketCategories = objects;
        options=new ImageOptions();
        options.fallback = R.drawable.empty_profile;
        options.targetWidth = 200;
        options.fileCache = true;
        options.memCache = true;
        // The preset bitmap is decoded once per adapter rather than on each bind.
        options.preset = BitmapFactory.decodeResource(cxt.getResources(),R.drawable.empty_profile);
    }

    @Override
    public int getItemCount() {
        return ticketCategories.size();
    }

    @Override
    public TicketCategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is shared with the menu list, so this adapter binds to the menuName and
        // menuIcon ids.
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_item, viewGroup, false);
        return new TicketCategoryHolder(pvh);
    }

    @Override
    public void onBindViewHolder(TicketCategoryHolder postHolder, int position) {
        Ticketcategory ticketcategory = ticketCategories.get(position);

        postHolder.aq.id(R.id.menuName).text(ticketcategory.name);
        // The id is converted through its string form. For example, id 1 becomes "1" and then 1,
        // which selects the credits background. A null id or one outside int range throws out of
        // this method.
        switch (Integer.parseInt(ticketcategory.getId().toString())){
            case 1:
                postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_credits);
                break;
            case 2:
                postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_announcements);
                break;
            // Any other id clears the background, so a reused row doesn't keep the one it last showed.
            default:
                postHolder.aq.id(R.id.menuIcon).background(0);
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

    class TicketCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public TicketCategoryHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener gets the row's list position, not the category id.
            clickListener.onItemClick(view,getPosition());
        }
    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
