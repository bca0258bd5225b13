/*
 * Lets the user change the stored quantity of one ticket category's sale through a numeric dialog
 * that an Add and a Remove button share. Whichever button opened the dialog sets the add flag,
 * which the OK handler reads to decide what the entered number does. With Add it replaces the
 * quantity, and with Remove it is subtracted, with the result raised to 0 if it falls below 1.
 * With no existing Sale, OK creates one. Each OK saves to the local database at once, and the
 * screen stays open until the up arrow is pressed.
 */
package com.dorvivia.myticket.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Ticketcategory;

public class CreateSalesActivity extends AppCompatActivity {
    ProgressDialog dialog;
    /**
     * True after the Add button and false after Remove; read only when OK is pressed.
     */
    boolean add;
    /**
     * Kept after the OK handler creates a row, so later confirmations update that same row instead
     * of adding another.
     */
    Sale sale;
    Ticketcategory ticketcategory;
    protected EditText input;
    protected AlertDialog input_dialog;
    AQuery aq;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sale);
    
        aq = new AQuery(this);
    
        // Defaults to 1 when no id is passed. The same id looks up both the category and the Sale.
        // If no Sale has that id, sale is null and the OK handler creates one.
        long id = getIntent().getLongExtra("id", 1);
        ticketcategory = Ticketcategory.findById(Ticketcategory.class, id);
        sale = Sale.findById(Sale.class, id);
    
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        // One EditText serves every showing of the dialog, so the last entry stays in the field.
        input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
    
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    
        // setMargins takes raw pixels, not dp.
        layoutParams.setMargins(30, 5, 30, 5);
        input.setLayoutParams(layoutParams);
    
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The title is set again on each tap, once add is known.
        dialogBuilder.setTitle(add ? "Add New Sale" : "Edit Sale")
                .setView(input).setCancelable(false).setPositiveButton("OK",
                                                                       new DialogInterface.OnClickListener() {
                                                                           
                                                                           @Override
                                                                           public void onClick(
                                                                                   DialogInterface dialog,
                                                                                   int id) {
                                                                               // Empty input is ignored. The field takes only
                                                                               // numbers, 9 digits at most, so parseInt can't overflow.
                                                                               if (!input.getText()
                                                                                         .toString()
                                                                                         .isEmpty()) {
                                                                                   // Add on an existing sale with quantity 5 and input
                                                                                   // 3 leaves 3.
                                                                                   if (add && sale != null) {
                                                                                       // Replaces the quantity rather than adding to it.
                                                                                       sale.quantity = Integer.parseInt(
                                                                                               input.getText()
                                                                                                 .toString());
                                                                                       sale.save();
                                                                                   } else {
                                                                                       if (sale
                                                                                               != null) {
                                                                                           // Remove with quantity 5 and input 3 leaves 2; input
                                                                                           // 8 gives -3, which is raised to 0.
                                                                                           sale.quantity = sale.quantity - Integer.parseInt(input.getText()
                                                                                                                                                .toString());
                                                                                           if (sale.quantity < 1) {
                                                                                               sale.quantity = 0;
                                                                                           }
                                                                                           sale.save();
                                                                                       } else {
                                                                                           // With no existing sale, Add starts it at the entered
                                                                                           // amount and Remove at 0.
                                                                                           sale = new Sale(
                                                                                                   ticketcategory.ticketcategoryid,
                                                                                                   add ? Integer.parseInt(input.getText()
                                                                                                                                .toString()) : 0);
                                                                                           sale.save();
                                                                                       }
                                                                                   }
                                                                               }
                                                                           }
                                                                       });
        // Built once here; each button only sets add, changes the title and shows it.
        input_dialog = dialogBuilder.create();
    
        aq.id(R.id.llAdd).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before show, so the OK handler sees this button's choice.
                add = true;
                input_dialog.setTitle("Add New Sale");
                input_dialog.show();
            }
        });
    
        aq.id(R.id.llRemove).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add = false;
                input_dialog.setTitle("Edit Sale");
                input_dialog.show();
            }
        });
    
        // The category for the passed id must exist, since its name is read here.
        aq.id(R.id.ticketName).text("Selling "+ticketcategory.name+" Tickets");
    }
    
    /**
     * The up arrow closes the screen; any quantities already confirmed stay saved.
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
    
}
