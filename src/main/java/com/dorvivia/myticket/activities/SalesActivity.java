/*
 * Lists one Sale per locally stored ticket category, lets the user edit a row's quantity in a
 * numeric dialog, shows the running total and submits the non-zero rows as a receipt. loadSales
 * creates a zero-quantity Sale for each category that lacks one, reloads the rows ordered by
 * ticketcategoryid descending, rebinds the adapter and calls calculateTotal. calculateTotal
 * reloads the same rows from the database and sums unit price times quantity. The sales list, the
 * chosen sale and its position are shared between the row click listener, the dialog's OK handler
 * and the submit button, so the dialog always writes into the row clicked last. Cancel deletes
 * every Sale before closing.
 */
package com.dorvivia.myticket.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.SaleAdapter;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Stock;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.utils.AccountManager;
import com.dorvivia.myticket.utils.Constants;
import com.dorvivia.myticket.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesActivity extends AppCompatActivity
		implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Built once in onCreate around the shared input field and reused for every row edit.
	 */
	protected AlertDialog input_dialog;
	protected EditText input;
	protected Button btnCancel;
	protected Button btnProcess;
	protected TextView txtTotalSales;

	SaleAdapter adapter;
	
	RecyclerView recyclerView;
	SwipeRefreshLayout refreshLayout;

	/**
	 * Comes from the "picker" intent extra; here it only changes the title.
	 */
	boolean picker;
	
	AQuery aq;

    /**
     * Set by the row click just before the dialog opens; the OK handler writes the new quantity
     * back into this slot of sales.
     */
    int salePosition;
	Sale sale;

	ProgressDialog dialog;

    boolean loaded = false;

    /**
     * Replaced by every loadSales and calculateTotal call; adapter positions index into it.
     */
    List<Sale> sales;
    /**
     * Sum of unitprice * quantity over all rows, e.g. a 500 category with quantity 3 and a 200
     * category with quantity 2 give 1900.
     */
    long totalSale = 0L;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		
		aq = new AQuery(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		txtTotalSales = (TextView) findViewById(R.id.totalSales);

		btnProcess = (Button) findViewById(R.id.process);

		btnCancel = (Button) findViewById(R.id.cancel);


		input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Nine digits at most (999,999,999) keeps Integer.parseInt below the int limit of
		// 2,147,483,647.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(30, 5, 30, 5);
		input.setLayoutParams(lp);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Edit Sale").setView(input).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Empty input leaves the sale unchanged; the dialog still closes.
						if(!input.getText().toString().isEmpty()) {
							sale.quantity = Integer.parseInt(input.getText().toString());
							sale.save();
							// The edited sale is saved first, so calculateTotal, which rereads
							// rows from the database, sees the new quantity.
							sales.set(salePosition, sale);
							adapter = new SaleAdapter(SalesActivity.this, sales);
							adapter.setOnItemClickListener(new SaleAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									sale = sales.get(position);
									input.setText(String.valueOf(sale.quantity));
									salePosition = position;
									input_dialog.show();
								}
							});
							recyclerView.setAdapter(adapter);
                            // calculateTotal replaces the sales field after the adapter was built;
                            // clicks then index into the freshly queried list, which has the same
                            // order.
                            calculateTotal();
							// Keeps the soft keyboard hidden once the dialog closes.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
					}
				});


		input_dialog = alertDialog.create();

		recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_color_1),
				getResources().getColor(R.color.swipe_color_2),
				getResources().getColor(R.color.swipe_color_3),
				getResources().getColor(R.color.swipe_color_4));
		refreshLayout.setOnRefreshListener(this);
		
		picker = getIntent().getBooleanExtra("picker", false);
		
		if(picker) {
			setTitle("Pick Sales");
		}

        aq.id(R.id.process).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AQUtility.debug(true);

                JSONObject jdata = new JSONObject();
                boolean has_Sale = false;
                try {
                    jdata.put("userId", AccountManager.getID(SalesActivity.this));
					jdata.put("event", AccountManager.getEventID(SalesActivity.this));

                    JSONArray jarray = new JSONArray();

                    // Only rows with a positive quantity go into receiptItems; has_Sale stays
                    // false when all are zero, so nothing is sent and the empty-basket toast
                    // shows.
                    for (Sale sale : sales) {
                        if(sale.quantity > 0) {
                            JSONObject jobject = new JSONObject();
                            jobject.put("ticketCategory", sale.ticketcategoryid);
                            jobject.put("quantity", sale.quantity);
                            jarray.put(jobject);
                            has_Sale = true;
                        }
                    }
                    jdata.put("receiptItems", jarray);
                } catch (Exception e) {
                    Toast.makeText(SalesActivity.this, "Cannot send to server now. Please try again later or contact admin.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(has_Sale) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("data", jdata.toString());

                    dialog = new ProgressDialog(SalesActivity.this);
                    dialog.setIndeterminate(true);
                    dialog.setMessage("Please wait....");
                    dialog.show();

                    // On a null reply a toast shows and the screen stays; otherwise the whole
                    // reply is passed to CartActivity as the "receipt" string, and this screen is
                    // kept so Back returns here.
                    aq.ajax(Constants.ADD_SALE_API_URL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            dialog.dismiss();
                            // no response, e.g. when the request failed
                            if (object == null) {
                                Toast.makeText(SalesActivity.this, "Cannot send to server now. Please try again later or contact admin.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(SalesActivity.this, CartActivity.class);
                            intent.putExtra("receipt", object.toString());
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(SalesActivity.this, "Cannot send to server now. Your sale basket is empty.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        aq.id(R.id.cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting every Sale means the next loadSales starts again from zero quantities.
                Sale.deleteAll(Sale.class);
                finish();
            }
        });
		loadSales();
	}

    private void calculateTotal() {
        // Rereads rows from the database and finds each category by primary key
        // Long.valueOf(ticketcategoryid), so each Sale needs a Ticketcategory whose record id
        // equals its ticketcategoryid.
        sales = Sale.findWithQuery(Sale.class, "SELECT * FROM Sale ORDER BY ticketcategoryid DESC");
        totalSale = 0;
        for (Sale sale : sales) {
            Ticketcategory ticketcategory = Ticketcategory.findById(Ticketcategory.class, Long.valueOf(sale.ticketcategoryid));
            totalSale += ticketcategory.unitprice * sale.quantity;
        }
        txtTotalSales.setText(String.valueOf(totalSale));
    }



    private void loadSales() {

		// Finds and configures the views again so it can be rerun from onRefresh and onResume.
		recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_color_1),
				getResources().getColor(R.color.swipe_color_2),
				getResources().getColor(R.color.swipe_color_3),
				getResources().getColor(R.color.swipe_color_4));

		try {

            List<Ticketcategory> ticketCategories = Ticketcategory.findWithQuery(Ticketcategory.class, "SELECT * FROM Ticketcategory ORDER BY ticketcategoryid ASC");

			// Shows the list and hides the progress, error and empty containers before any rows
			// are built.
			aq.id(R.id.prog).gone();
            aq.id(R.id.rlt_error_container).gone();
			aq.id(R.id.lst_practitioners).visible();
            aq.id(R.id.rtl_empty_container).gone();

            // If not present, add and set the default quantity to zero
            for (Ticketcategory ticketcategory : ticketCategories) {
                // The existence check compares ticketcategoryid with the category's record id,
                // while the new Sale stores ticketcategory.ticketcategoryid; both assume the two
                // values are equal. Existing rows keep their quantities, so repeated loads add
                // nothing.
                List<Sale> selectedSale = Sale.findWithQuery(Sale.class, "SELECT * FROM Sale WHERE ticketcategoryid = ?", ticketcategory.getId().toString());
                if (selectedSale.size() < 1) {
                    Sale sale = new Sale(ticketcategory.ticketcategoryid, 0);
                    sale.save();
                }
            }

			sales = Sale.findWithQuery(Sale.class, "SELECT * FROM Sale ORDER BY ticketcategoryid DESC");
			adapter = new SaleAdapter(SalesActivity.this, sales);
            adapter.setOnItemClickListener(new SaleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    sale = sales.get(position);
                    input.setText(String.valueOf(sale.quantity));
                    salePosition = position;
                    input_dialog.show();
                }
            });

            recyclerView.setAdapter(adapter);
            // Stops the swipe spinner once the list is rebound.
            refreshLayout.setRefreshing(false);

            calculateTotal();
		} catch (Exception ex) {
			// Any failure while querying or binding is logged and reported by toast.
			Utils.log(ex.toString());
			Utils.showToast(this, "Cannot load stock activity. Please try again");
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void showError() {
		aq.id(R.id.prog).gone();
		aq.id(R.id.rlt_error_container).visible();
		aq.id(R.id.lst_practitioners).gone();
		aq.id(R.id.rtl_empty_container).gone();
		refreshLayout.setRefreshing(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toolbar's up arrow just closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRefresh() {
		// A swipe rebuilds the list from the local database only; no network call is made.
		loadSales();
	}

    @Override
    protected void onResume() {
        super.onResume();
		// onResume also follows onCreate, so on first start loadSales runs twice; the second run
		// only reloads because the missing Sale rows already exist.
		Stock.deleteAll(Stock.class);
        loadSales();
    }
}
