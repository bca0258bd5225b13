/*
 * Shows the app's menu entries in a RecyclerView as menu_item rows. Each row shows the entry's
 * name plus a background drawable and an icon chosen by the entry's numeric id. Ids 1, 2 and 3
 * each have their own pair, and any other id sets neither. The constructor also fills a shared
 * ImageOptions with a preset bitmap, a fallback drawable, a 200-pixel target width and caching.
 * Row taps are reported by list position to the listener set through setOnItemClickListener, which
 * must be assigned before a row is tapped. The nested WebViewClient loads requested URLs in the
 * same WebView.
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
import com.dorvivia.myticket.models.Menu;

import java.util.List;

/**
 * Adapter for Menu Data.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    private Context cxt;
    private List<Menu> menus;
    private View pvh;
    OnItemClickListener clickListener;
    ImageOptions options;

    public MenuAdapter(Context context, List<Menu> objects) {
        cxt = context;
        menus = objects;
        options=new ImageOptions();
        options.fallback = R.drawable.empty_profile;
        options.targetWidth = 200;
        options.fileCache = true;
        options.memCache = true;
        // The preset bitmap is decoded once, when the adapter is built.
        options.preset = BitmapFactory.decodeResource(cxt.getResources(),R.drawable.empty_profile);
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        pvh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_item, viewGroup, false);
        return new MenuHolder(pvh);
    }

    @Override
    public void onBindViewHolder(MenuHolder postHolder, int position) {
        Menu menu = menus.get(position);

        postHolder.aq.id(R.id.menuName).text(menu.name);
        // The id is converted through its string form to an int. For example, id 2 becomes "2" and
        // then 2, which picks the appointments background with the ticket icon. An id outside int
        // range, or a null id, throws out of this method because nothing here catches it.
        switch (Integer.parseInt(menu.getId().toString())){
            case 1:
                // Each case sets the background first and then the icon drawable drawn on top of
                // it.
                postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_messages);
                postHolder.aq.id(R.id.menuIcon).image(R.drawable.percentage);
                break;
            case 2:
                postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_appointments);
                postHolder.aq.id(R.id.menuIcon).image(R.drawable.ticket);
                break;
            case 3:
                postHolder.aq.id(R.id.menuIcon).background(R.drawable.button_consultations);
                postHolder.aq.id(R.id.menuIcon).image(R.drawable.trolley);
                break;
            default:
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

    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AQuery aq;

        public MenuHolder(View itemView) {
            super(itemView);
            aq = new AQuery(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is the row's place in the list, which is not the same value as the menu
            // id used in the switch.
            clickListener.onItemClick(view,getPosition());
        }
    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in place and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
