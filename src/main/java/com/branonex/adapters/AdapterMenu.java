/*
 * Lists menu items with their image, name and a price prefixed by the stored currency, and lets
 * the user add an item to the cart through a quantity dialog. The constructor reads the currency
 * once from DataManager. onBindViewHolder fills each row, hands its image view to the
 * TransferView, and wires the add button to inputDialog. inputDialog checks the chosen quantity,
 * rebuilds the fragment in main_container_wrapper, and writes a Cart entry through SessionManager.
 * A new entry is added, or, if an entry with the same id exists, it is updated with the old and
 * new quantities added together. sendNavigation lets another component refresh a count view and
 * rebind every row.
 */
package com.branonex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.accountkit.internal.AccountKitController;
import com.squareup.picasso.Picasso;
import com.branonex.Config;
import com.branonex.R;
import com.branonex.activities.MainActivity;
import com.branonex.datamanger.DataManager;
import com.branonex.datamanger.TaxAndCurrencyDataManager;
import com.branonex.fragments.FragmentCardMenu;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;
import com.branonex.models.MenuData;
import com.branonex.utils.SendView;
import com.branonex.utils.TransferView;

import java.util.List;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.ViewHolder> implements SendView {

    /**
     * Prefix put before each price. It stays empty when no currency value is stored.
     */
    String currency = "";
    private List<MenuData> menuDataList;
    private Context context;
    TransferView transferView;
    /**
     * Static, so it is shared by every AdapterMenu instance. It holds the quantity parsed by the
     * last Add press.
     */
    public static int quantity;
    private SessionManager sessionManager;
    /**
     * Count view taken from the create_own_burger layout that inputDialog inflates on each call.
     * It is set from the session cart count after a successful add.
     */
    TextView tv_count;

    TaxAndCurrencyDataManager taxAndCurrencyDataManager;

    /**
     * Leaves context, list, listeners and currency unset. sendNavigation uses only its arguments
     * and notifyDataSetChanged.
     */
    public AdapterMenu() {

    }

    public AdapterMenu(Context context, List<MenuData> menuDataList, TransferView transferView, SendView sendView) {
        this.context = context;
        this.menuDataList = menuDataList;
        this.transferView = transferView;
        this.sendView = sendView;
        // The currency is read only here, so a currency stored later shows only in a new adapter.
        taxAndCurrencyDataManager = new DataManager(context).getTaxAndCurrencyDataManager();
        if (taxAndCurrencyDataManager.getCurrencyData() != null && taxAndCurrencyDataManager.getCurrencyData().getValue() != null) {
            currency = taxAndCurrencyDataManager.getCurrencyData().getValue();
        }
    }

    SendView sendView;


    @Override
    public void sendNavigation(TextView tv_count, SessionManager sessionManager) {

        // Shows the session's cart count in the given view and rebinds every row.
        tv_count.setText(sessionManager.getCartCount() + "");
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_item_menu, parent, false);

        return new ViewHolder(view);
    }

    AdapterMenu adapterMenu;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        adapterMenu = this;
        // A SessionManager is made on each bind. inputDialog uses the one from the most recent
        // bind.
        sessionManager = new SessionManager(context);
        final MenuData data = menuDataList.get(position);
        holder.txtText.setText(data.getMenu_name());
        // The currency and the minimum price are joined with no space: for example, "$" and "4.5"
        // give "$4.5".
        holder.txtSubText.setText(currency+data.getMinimum_price());

        // hand the thumbnail view to the listener
        transferView.yourView(holder.imgThumb, position);

        // Image URL is Config.ADMIN_PANEL_URL, a slash, then the item's image path. The loading
        // drawable shows until the image arrives.
        Picasso.with(context).load(Config.ADMIN_PANEL_URL + "/" + data.getMenu_image()).placeholder(R.drawable.ic_loading).into(holder.imgThumb);

        holder.btn_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quantity dialog for the item at the bound position.
                inputDialog(position, holder, v);
                Intent intent = new Intent(context, FragmentCardMenu.class);
                intent.putExtra("pos", position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtText, txtSubText;
        ImageView imgThumb;
        private RelativeLayout view_background;
        Button btn_add_to_cart;
        ViewPager viewPager;

        public ViewHolder(View itemView) {
            super(itemView);
            // Locate the views in lsv_item_menu.xml
            txtText = (TextView) itemView.findViewById(R.id.txtName);
            txtSubText = (TextView) itemView.findViewById(R.id.txtPrice);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            view_background = (RelativeLayout) itemView.findViewById(R.id.view_background);
            btn_add_to_cart = (Button) itemView.findViewById(R.id.btn_add_to_cart);
            viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
        }

    }


    /**
     * Builds and shows the quantity dialog for the item at position. The plus and minus buttons
     * edit the quantity field in place, and the cart changes only when Add is pressed with a
     * quantity above 0.
     */
    public void inputDialog(final int position, final ViewHolder holder, View v) {
        View view = View.inflate(AccountKitController.getApplicationContext(), R.layout.create_own_burger, null);
        tv_count = view.findViewById(R.id.count);
        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(dialogLayout);

        final EditText edtQuantity = dialogLayout.findViewById(R.id.userInputDialog);
        Button button_add = dialogLayout.findViewById(R.id.add_qnt);
        Button btn_minus = dialogLayout.findViewById(R.id.subtract_qnt);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is parsed on each press. An empty field counts as 0.
                int q = (edtQuantity.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtQuantity.getText().toString())) + 1;
                edtQuantity.setText(q + "");
            }
        });
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus is clamped at 0, so the buttons never produce a negative quantity. An empty
                // field counts as 0.
                int p = (edtQuantity.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtQuantity.getText().toString())) - 1;
                if (p < 0) {
                    p = 0;
                }
                edtQuantity.setText(p + "");
            }
        });

        // Back and taps outside do not close the dialog. Only Add or Cancel does.
        alert.setCancelable(false);
        // Allows at most three characters, and a number-only input type, so a typed quantity is 0
        // to 999.
        edtQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setPositiveButton(Html.fromHtml("<font color='#FFFFFF'>Add</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty field closes the dialog without touching the cart.
                if (edtQuantity.getText().toString().equalsIgnoreCase("")) {
                    dialog.cancel();
                    return;
                }
                // Updates the shared static quantity before it is checked.
                quantity = Integer.parseInt(edtQuantity.getText().toString());
                // A quantity of 0 leaves the cart unchanged and shows "Please Add Quantity"
                // instead.
                if (quantity > 0) {
                    MainActivity.showDialog = false;
                    // Detaching and reattaching the current fragment rebuilds its views. The
                    // context must be a FragmentActivity, or the cast throws ClassCastException.
                    Fragment currentFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_container_wrapper);
                    FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.attach(currentFragment);
                    fragmentTransaction.commit();
                    // The count is read before the cart below is changed, so it does not include
                    // this add.
                    tv_count.setText(sessionManager.getCartCount() + "");
                    Cart cart = new Cart();
                    cart.setItem_id(String.valueOf(menuDataList.get(position).getMenu_id()));
                    // The entry id is the menu id followed by the name, for example 12 and
                    // "Burger" give "12Burger". This id is the key used to look up an existing
                    // entry below.
                    cart.setId(String.valueOf(menuDataList.get(position).getMenu_id()) + menuDataList.get(position).getMenu_name());

                    cart.setMenu_name(menuDataList.get(position).getMenu_name());
                    cart.setQuantity(edtQuantity.getText().toString());
                    cart.setType("menu");
                    cart.setImage(menuDataList.get(position).getMenu_image());
                    cart.setPrice(String.valueOf(menuDataList.get(position).getPrice()));
                    // The line total is the unit price times the quantity: "4.5" times 3 gives
                    // "13.5".
                    cart.setTotal_price(String.valueOf(Double.parseDouble(menuDataList.get(position).getPrice()) * quantity));
                    String qty = edtQuantity.getText().toString();
                    if (!qty.equalsIgnoreCase("")) {
                        quantity = Integer.parseInt(qty);
                        Toast.makeText(AccountKitController.getApplicationContext(), "Success add product to cart", Toast.LENGTH_SHORT).show();

                        // An existing entry keeps its stored price, and the quantities are added
                        // together. For example, 2 stored plus 3 new gives 5, and a stored price
                        // of "4.0" gives a total of "20.0".
                        if (sessionManager.isFavoriteExist(cart.getId())) {

                            Cart p = sessionManager.getPreviousCart(cart.getId());
                            quantity = Integer.parseInt(p.getQuantity()) + Integer.parseInt(qty);
                            cart.setQuantity(String.valueOf(quantity));
                            cart.setTotal_price(String.valueOf(Double.parseDouble(p.getPrice()) * quantity));
                            sessionManager.updateCart(cart);

                        } else {
                            Log.d("Rowan", "onResponse: cart==" + cart.toString());
                            sessionManager.addToCart(cart);

                        }
                    } else {

                        dialog.cancel();
                    }
                } else
                    Toast.makeText(context, "Please Add Quantity", Toast.LENGTH_SHORT).show();

            }

        });
        alert.setNegativeButton(Html.fromHtml("<font color='#EC790E'>Cancel</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        // A transparent window background lets the input_dialog layout draw its own background.
        // The window exists once create has run.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

}
