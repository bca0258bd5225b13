/*
 * Shows the sales stored in the local Sale table as a list, with a total built from each sale's
 * category unit price times its quantity, and prints a receipt to a Bluetooth POS printer. The
 * receipt comes as JSON text in the launching intent; it is parsed on each print tap, and only a
 * statusCode of 111 queues a print. On start the activity switches Bluetooth on, scans for
 * devices, adds one button per device found, and opens the saved printer address. Opening,
 * printing and closing run as tasks on one single-thread pool. The static mActivity must be set
 * before any of them runs, because TaskPrint posts its toasts through it.
 */
package com.dorvivia.myticket.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.adapters.CartAdapter;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.utils.AccountManager;
import com.dorvivia.myticket.utils.Utils;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Pos;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, which reloads the cart, and as the printer link's
 * callback, which turns open results into toasts on the UI thread.
 */
public class CartActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                               IOCallBack
{
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    CartAdapter adapter;
    /**
     * Read from the "picker" extra; when true, only the title changes.
     */
    boolean picker;
    boolean loaded = false;
    ProgressDialog dialog;
    protected EditText input;
    protected AlertDialog input_dialog;
    /**
     * Rows from the Sale table sorted by ticketcategoryid descending; both loadCart and
     * calculateTotal query the table again and replace this list.
     */
    List<Sale> sales;
    /**
     * Raw JSON text from the "receipt" extra; if it is not valid JSON, a print tap only logs the
     * JSONException.
     */
    String receipt;
    AQuery aq;
    protected TextView txtTotalSales;
    /**
     * Rebuilt from zero on each calculateTotal, never added to across loads.
     */
    long totalSale = 0;
    /**
     * Opening, closing and printing run as tasks on this pool, off the UI thread, one at a time so
     * two prints never write to the printer together.
     */
    ExecutorService es = Executors.newScheduledThreadPool(1);
    
    /**
     * mPos builds the printer commands and sends them through mBt once onCreate links the two; mBt
     * reports connection events back to this activity.
     */
    Pos mPos = new Pos();
    BTPrinting mBt = new BTPrinting();
    private BroadcastReceiver broadcastReceiver = null;
    private IntentFilter intentFilter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        
        // Must be set before any pool task runs, since the static TaskPrint can reach the screen
        // only through this field.
        mActivity = this;
        receipt = getIntent().getStringExtra("receipt");
        aq = new AQuery(this);
    
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        txtTotalSales = (TextView) findViewById(R.id.totalSales);
        
        recyclerView = (RecyclerView) findViewById(R.id.lst_practitioners);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipe_color_1),
                getResources().getColor(R.color.swipe_color_2),
                getResources().getColor(R.color.swipe_color_3),
                getResources().getColor(R.color.swipe_color_4));
        
        refreshLayout.setOnRefreshListener(this);
        
        picker = getIntent().getBooleanExtra("picker", false);
        
        if (picker) {
            setTitle("Pick Notification");
        }
    
        // The retry button and pull-to-refresh both rebuild the list from the local table, not
        // from the network.
        aq.id(R.id.img_retry).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCart();
            }
        });
    
        loadCart();
    
        // The click passes the stored receipt text to createSalesResponse, which decides from its
        // statusCode whether to print.
        aq.id(R.id.print_receipt_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_paper()) {
                    try {
                        createSalesResponse(new JSONObject(receipt));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        // Clears every stored Sale before closing, so the next cart starts empty.
        aq.id(R.id.new_sale_button)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        Sale.deleteAll(Sale.class);
                        finish();
                    }
                });
        
        // Links the command layer to the Bluetooth transport and registers this activity for its
        // callbacks; both must be in place before the open task below is queued.
        mPos.Set(mBt);
        mBt.SetCallBack(this);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            if (adapter.enable()) {
                // Wait until the adapter has been switched on
                while (!adapter.isEnabled())
                    ;
                Log.v("Cart Activity", "Enable BluetoothAdapter");
            }
        }
        
        // Cancelling first restarts any scan already running; each device then found arrives as
        // ACTION_FOUND in the receiver registered next.
        adapter.cancelDiscovery();
        adapter.startDiscovery();
        
        initBroadcast();
        
        // Only when the link is not already open is the saved printer address queued for opening
        // on the pool thread.
        boolean bIsOpened = mPos.GetIO().IsOpened();
        
        if (!bIsOpened) {
            es.submit(new TaskOpen(mBt, AccountManager.getBlueToothAddress(this)));
            
        }
    }
    
    /**
     * Registers a receiver that adds one button to the printers layout for each device the scan
     * finds. Tapping a button saves that address as the printer to use and queues an open for it.
     * The receiver stays registered until onDestroy.
     */
    private void initBroadcast() {
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (device != null) {
                        final String address = device.getAddress();
                        String name = device.getName();
                        
                        // A name that is missing or only repeats the address shows as "BT", so the
                        // button reads "BT: " followed by the address.
                        if (name != null && name.equals(address)) {
                            name = "BT";
                        } else if (name == null) {
                            name = "BT";
                        }
                        
                        Button button = new Button(context);
                        button.setText(name + ": " + address);
                        button.setGravity(Gravity.LEFT
                                         | Gravity.CENTER_VERTICAL);
                        button.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick (View view ) {
                                        Toast.makeText(mActivity, "Connecting...",
                                                       Toast.LENGTH_SHORT)
                                             .show();
                                        // Saved before opening, so the next onCreate opens this
                                        // printer without a new tap.
                                        AccountManager.saveBlueToothAddress(CartActivity
                                                                                    .this, address);
                                        es.submit(new TaskOpen(mBt,
                                                               address));
                                    }
                                });
                        
                        button.getBackground()
                              .setAlpha(100); // transparence
                        ((LinearLayout) findViewById(R.id.printers)).addView(button);
                    }
                    
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                                   .equals(action)) {
                    
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                                   .equals(action)) {
                    
                }
            }
        };
        
        // Register the broadcast
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        
        registerReceiver(broadcastReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop listening for printers, close the link and end the pool once the close has run.
        uninitBroadcast();
        es.submit(new TaskClose(mBt));
        // shutdown still runs the close queued just above, but the pool takes no new tasks after
        // this point.
        es.shutdown();
    }
    
    private void uninitBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
    
    /**
     * Opens the Bluetooth link to one address on the pool thread; the activity learns the outcome
     * through OnOpen or OnOpenFailed.
     */
    public static class TaskOpen implements Runnable {
        BTPrinting bt = null;
        String address = null;
        
        public TaskOpen(BTPrinting bt, String address) {
            this.bt = bt;
            this.address = address;
        }
        
        @Override
        public void run() {
            bt.Open(address);
        }
        
    }
    
    /**
     * Closes the Bluetooth link on the pool thread, queued behind any open or print still pending.
     */
    public static class TaskClose implements Runnable {
        BTPrinting bt = null;
        
        public TaskClose(BTPrinting bt) {
            this.bt = bt;
        }
        
        @Override
        public void run() {
            bt.Close();
        }
        
    }
    
    /**
     * Ticket counter shared by all instances: the first print passes 1 and leaves it at 2, the
     * next passes 2, and so on.
     */
    static int dwWriteIndex = 1;
    
    /**
     * Prints one receipt from the JSON's "data" object on the pool thread, then posts a success or
     * failure toast through mActivity.
     */
    public static class TaskPrint implements Runnable {
        Pos pos = null;
        JSONObject json =  null;
        
        public TaskPrint(Pos pos, JSONObject json) {
            this.pos = pos;
            this.json = json;
        }
        
        @Override
        public void run() {
            boolean bPrintResult = false;
            byte[] status = new byte[1];
            
            // If the status query reports an error, nothing is sent to the printer, stored sales
            // stay, and the failure toast is shown.
            boolean bNoError = pos.POS_QueryStatus(status, 3000, 2);
            
            if (bNoError) {
    
                // "data" must be present. Each optString below falls back to an empty string for a
                // missing key, so a missing field prints as its label alone, such as "Phone: ".
                JSONObject data = json.optJSONObject("data");
    
                String receiptNo = data.optString("receiptNo");
                String date = data.optString("date");
                String superAgent = data.optString("superAgent");
                String superAgentPhone = data.optString("superAgentPhone");
                String superAgentTin = data.optString("superAgentTin");
                String totalAmount = data.optString("totalAmount");
                String message = data.optString("message");
                String processedBy = data.optString("processedBy");
                // Looked up with exactly this key spelling.
                JSONArray reciept_rows = data.optJSONArray("reciept_rows");
    
                // Four blank lines go ahead of the header.
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                pos.POS_FeedLine();
    
                pos.POS_S_TextOut(superAgent, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("Phone: " + superAgentPhone, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                // The TIN line and its extra blank line print only when the TIN is not empty.
                if (!superAgentTin.isEmpty()) {
                    pos.POS_S_TextOut("TIN: " + superAgentTin, 0, 1, 1, 0, 256);
                    pos.POS_FeedLine();
                    pos.POS_FeedLine();
                }
    
                pos.POS_S_TextOut("Receipt No: " + receiptNo, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("CASH SALE", 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("Date: " + date, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("Items", 0, 1, 1, 0, 256);
                pos.POS_S_TextOut(".........................", 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                    // Prints one line per row: qtyPack 2, item Adult and amount 1000 print "2PCS
                    // Adult 1000". A row that is not an object is logged and skipped, and the rest
                    // still print.
                    for (int i = 0; i < reciept_rows.length(); i++) {
    
                        try {
                            JSONObject jobj = reciept_rows.getJSONObject(i);
                
                            pos.POS_S_TextOut(jobj.optString("qtyPack") + "PCS " + jobj.optString("item") + " " + jobj.optString("amount"), 0, 1, 1, 0, 256);
                            pos.POS_FeedLine();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                
                    }
                pos.POS_S_TextOut(".........................", 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("TOTAL: " + totalAmount, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut("Served by: " + processedBy, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_S_TextOut(message, 0, 1, 1, 0, 256);
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                pos.POS_FeedLine();
                // Blank lines and space padding go out before the cut.
                pos.POS_S_TextOut("                                  ", 0, 1, 1, 0, 256);
                pos.POS_S_TextOut("                                  ", 0, 1, 1, 0, 256);
                pos.POS_S_TextOut("                                  ", 0, 1, 1, 0, 256);
                
                pos.POS_CutPaper();
                pos.POS_Beep(1, 5);

                pos.POS_KickDrawer(0, 100);
                // Only this result decides which toast is shown; it is tagged with the current
                // counter, which then moves on.
                bPrintResult = pos.POS_TicketSucceed(dwWriteIndex++, 30000);
                
                // Clears the stored sales whenever the status check passed, whatever the ticket
                // result.
                Sale.deleteAll(Sale.class);
            }
            pos.GetIO().IsOpened();
            if (bPrintResult) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        Toast.makeText(mActivity.getApplicationContext(), "Print successfully", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        Toast.makeText(mActivity.getApplicationContext(), "Print failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            
        }
    
    }
    
    /**
     * Static so the static TaskPrint can post toasts; set in onCreate.
     */
    static CartActivity mActivity;
    
    public Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return image;
    }
    
    public Bitmap getTestImage1(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < 8; ++i)
            for (int x = i; x < width; ) {
                for (int y = i; y < height; ) {
                    canvas.drawPoint(x, y, paint);
                    y += 8;
                }
                x += 8;
            }
        return bitmap;
    }
    
    public Bitmap getTestImage2(int width, int height) {
        int x, y;
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.BLACK);
        y = 0;
        while (y < height) {
            x = y % 32;
            while (x < width) {
                canvas.drawRect(x, y, x + 4, y + 4, paint);
                x += 32;
            }
            y += 4;
        }
        return bitmap;
    }
    
    /**
     * The toolbar's up arrow closes this screen; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
    
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
    
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onRefresh() {
        loadCart();
    }
    
    /**
     * Queries the Sale table again and adds unit price times quantity for each row, finding the
     * row's category by its ticketcategoryid; sales of 2 at 500 and 3 at 1000 give 4000, shown as
     * plain digits. Every sale's category must exist.
     */
    private void calculateTotal(){
    
        sales = Sale.findWithQuery(Sale.class,
                                              "SELECT * FROM Sale ORDER BY ticketcategoryid DESC", null);
        totalSale = 0;
        for (Sale sale: sales){
            Ticketcategory ticketcategory = Ticketcategory.findById(Ticketcategory.class, Long.valueOf(sale.ticketcategoryid));
             totalSale = totalSale + ( ticketcategory.unitprice * sale.quantity);
        }
    
        txtTotalSales.setText(String.valueOf(totalSale));
    }
    
    /**
     * A statusCode of 111 queues a print behind any pending open. 1028 does nothing. Any other
     * code, including a missing one that reads as 0, shows statusMessage as a long toast.
     */
    private void createSalesResponse(final JSONObject json) {
        Utils.log("loginResponse() -> " + json);
        int code = json.optInt("statusCode", 0);
        if (code == 111) {
            es.submit(new TaskPrint(mPos, json));
        } else if (code != 1028) {
            // When statusMessage is absent, the fixed message below is shown instead.
            String msg = json.optString("statusMessage", null);
            if (msg == null) {
                msg = "There is a problem with our cloud service. Contact Admin";
            }
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }
    
    private boolean check_paper(){
        return true;
    }
    
    public void queState_print(int sta) {
        
        switch (sta) {
            case -2:
                show(this, "time out");
                break;
            case -1:
                show(this, "query fail");
                break;
            case 0:
                show(this, "normal");
                break;
            case 1:
                show(this, "no paper");
                break;
            case 2:
                show(this, "hot");
                break;
            case 3:
                show(this, "hot and no paper");
                break;
            default:
                show(this, "invalid");
                break;
        }
    }
    
    public void show(final Context ctx, final String str) {
        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * The link is opened on the pool thread, so the toast is posted to the UI thread.
     */
    @Override
    public void OnOpen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "Connected", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    public void OnOpenFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    public void OnClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
    
            }
        });
    }
    
    @Override
    public void OnMessage(String message) {
        
    }
    
    /**
     * Shows the spinner and hides the other panels, then reads the Sale table right away on the UI
     * thread and hands the rows to populateCart, which swaps the spinner for the list.
     */
    private void loadCart() {
        AQUtility.setDebug(true);
        
        aq.id(R.id.prog).visible();
        aq.id(R.id.rlt_error_container).gone();
        aq.id(R.id.lst_practitioners).gone();
        aq.id(R.id.rtl_empty_container).gone();
    
        sales = Sale.findWithQuery(Sale.class,
                                              "SELECT * FROM Sale ORDER BY ticketcategoryid DESC", null);
        populateCart(sales);
    }
    
    /**
     * Builds a new adapter on each load instead of updating the old one, ends any pull-to-refresh,
     * and recomputes the total, which queries the table a second time.
     */
    private void populateCart(List<Sale> Sales) {
        aq.id(R.id.prog).gone();
        aq.id(R.id.rlt_error_container).gone();
        aq.id(R.id.lst_practitioners).visible();
        aq.id(R.id.rtl_empty_container).gone();
        
        adapter = new CartAdapter(this, Sales);
        adapter.setOnItemClickListener(new CartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                
            }
        });
        recyclerView.setAdapter(adapter);
        // Ends the indicator that a pull-to-refresh started; the call is harmless when none is
        // showing.
        refreshLayout.setRefreshing(false);
        
        loaded = true;
        
        calculateTotal();
    }
    
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    private void showError() {
        aq.id(R.id.prog).gone();
        aq.id(R.id.rlt_error_container).visible();
        aq.id(R.id.lst_practitioners).gone();
        aq.id(R.id.rtl_empty_container).gone();
        
        refreshLayout.setRefreshing(false);
    }
}
