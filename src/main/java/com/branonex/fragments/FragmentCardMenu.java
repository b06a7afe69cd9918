/*
 * Shows the menu items of one category in a two-column grid, inside a pager hosted by
 * MainActivity. onCreateView reads the category from the fragment arguments, fills the grid from
 * the local store through DataManager, and wires up search, swipe-to-refresh and the right-hand
 * category drawer. getMenuDataByCategory refetches the category from the server, rewrites the
 * store and rebuilds the adapter. menuDataList is the shared state: clearData empties it, each
 * load replaces it, and every image click handler reads it at tap time. A local "MyData"
 * broadcast, listened for from onStart to onStop, triggers the same refetch, and the cart badge is
 * refreshed from SessionManager at several lifecycle points.
 */
package com.branonex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.activities.ActivityCart;
import com.branonex.activities.ActivityCartNew;
import com.branonex.activities.ActivityMenuDetail;
import com.branonex.activities.MainActivity;
import com.branonex.adapters.AdapterMenu;
import com.branonex.datamanger.DataManager;
import com.branonex.datamanger.MenuDataManager;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.models.CategoryData;
import com.branonex.models.MenuData;
import com.branonex.models.MenuResponse;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.utilities.Utils;
import com.branonex.utils.SendView;
import com.branonex.utils.TransferView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCardMenu extends Fragment {
  ImageView category_image;
  SwipeRefreshLayout swipeRefreshLayout = null;
  SessionManager sessionManager;
  public static double Tax = 0;
  RecyclerView recyclerView;
  AdapterMenu adapterMenu;
  public CategoryData categoryData;
  /**
   * Set in onCreateView from the same category that is shown, so the equality checks in the load
   * paths pass as long as categoryData is not replaced.
   */
  long previous_category_iD = 0;
  /**
   * Reset to 0 before each search and refresh; the local load in onCreateView runs only while it
   * is 0.
   */
  int IOConnect = 0;
  EditText edtKeyword;
  ImageButton btnSearch;
  String Keyword;
  TextView txtAlert;
  AVLoadingIndicatorView fragmentloader;
  /**
   * The list the grid shows. Each load assigns a new list from the store, and clearData empties
   * whichever list the field holds at that moment, in place.
   */
  private List<MenuData> menuDataList = new ArrayList<>();

  private DrawerLayout drawerLayout;
  Toolbar toolbar;
  NavigationView navigationView;

  ProgressBar prgLoading;
  MainActivity mainActivity;

  List<CategoryData> categoryDataList;

  ArrayList<CategoryData> categoryDataSession;
  Context context;
  Context contextss;

  TextView count;
  /**
   * An AdapterMenu made with its no-argument constructor and used only through the SendView
   * interface. The same instance is passed to every adapter built here and to the cart badge setup
   * in onCreateOptionsMenu.
   */
  SendView sendView = new AdapterMenu();
  int clearCount = 0;
  /**
   * Static, so all instances of this fragment share one pager reference; each onCreateView
   * overwrites it with the activity's view_pager.
   */
  static ViewPager viewPager;
  public FragmentCardMenu() {
  }

  /**
   * Logs the sixth category name, so the list passed in must hold at least six entries or get
   * throws; onCreateView does not read this list.
   */
  public FragmentCardMenu(List<CategoryData> categoryDataList) {
    this.categoryDataList = categoryDataList;
    Log.e("a", "FragmentCardMenu: "+categoryDataList.get(5).getCategory_name() );
  }

  /**
   * Registered in onStart and removed in onStop, so a "MyData" broadcast refetches the shown
   * category only while the fragment is started.
   */
  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("ChickenExpress", "Message Received... broadreceiver on received===");
      // Uses the categoryData field, so the refetch targets the category read from the arguments
      // in onCreateView.
      getMenuDataByCategory(categoryData);

    }
  };

  @Override
  public void onStart() {
    super.onStart();
    // Pairs with the unregister in onStop; LocalBroadcastManager only carries broadcasts sent
    // within this app.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
        new IntentFilter("MyData"));
    // count stays null until onCreateOptionsMenu finds the badge view, so an early start skips the
    // refresh.
    if(count!=null)
    {
      count.setText("" + sessionManager.getCartCount());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host is not MainActivity. Every DataManager in
    // this class is built from this reference.
    mainActivity = (MainActivity) context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so that onCreateOptionsMenu is called for this fragment.
    setHasOptionsMenu(true);
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
    Log.d("Log","Working in Normal Mode, RTL Mode is Disabled");
    // Wires the drawer's category labels, which live in the activity layout, so the activity's
    // views must already exist when this runs.
    getViewId();
    category_image = rootView.findViewById(R.id.category_image);

    // Initializing recycler view
    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
    swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    edtKeyword = (EditText) rootView.findViewById(R.id.edtKeyword);
    btnSearch = (ImageButton) rootView.findViewById(R.id.btnSearch);
    txtAlert = (TextView) rootView.findViewById(R.id.txtAlert);
    fragmentloader = (AVLoadingIndicatorView) rootView.findViewById(R.id.fragmentloader);
    recyclerView.setHasFixedSize(true);
    category_image.setVisibility(View.GONE);

    //Grid layout with two columns.
    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setHasFixedSize(true);

    // The first adapter is built on the still-empty list. The local load below sets a new adapter
    // when the store has items for the category.
    adapterMenu = new AdapterMenu(getContext(), menuDataList, new TransferView() {
      @Override
      public void yourView(ImageView imageView, int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Reads menuDataList when tapped, not when bound, so position indexes whatever list
            // the field holds at that time.
            ActivityMenuDetail.start(getContext(), menuDataList.get(position));

          }
        });
      }}, sendView);
    recyclerView.setAdapter(adapterMenu);
    adapterMenu.notifyDataSetChanged();

    // The fragment must be created with a "category_data" Serializable argument; without
    // arguments, args is null and the next line throws.
    Bundle args = getArguments();
    categoryData = (CategoryData) args.getSerializable("category_data");

    // The toolbar, drawer and pager come from the activity layout, not from rootView.
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    navigationView = (NavigationView) getActivity().findViewById(R.id.right_navigation);
    viewPager = (ViewPager)getActivity().findViewById(R.id.view_pager);
    drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
    // Links the drawer to the toolbar's navigation icon; syncState sets the icon to match the
    // drawer's current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
        R.string.drawer_open, R.string.drawer_close);
    drawerLayout.setDrawerListener(toggle);
    toggle.syncState();


    sessionManager = new SessionManager(getActivity());
    // The category list saved in the session; the drawer handlers and comboPages index into it.
    categoryDataSession = sessionManager.getCategory();

    previous_category_iD = categoryData.getCategory_id();
    // The image loads into category_image, which was set GONE above, so it stays out of view.
    Picasso.with(getContext()).load(Cons.BASE_IMAGE_URL1 + categoryData.getCategory_image()).into(category_image);

    btnSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
          // Encoding turns "green tea" into "green+tea", and getDataTask decodes it back before
          // matching. If encoding fails, Keyword keeps its earlier value.
          Keyword = URLEncoder.encode(edtKeyword.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        IOConnect = 0;
        clearData();
        // This task does no background work. It reloads the category from the local store in
        // onPostExecute, on the main thread, keeping the items whose name holds the keyword.
        new getDataTask().execute();
      }
    });

    final DataManager dataManager = new DataManager(mainActivity);
    // The local load runs only when the store has currency data. Otherwise only the alert is
    // shown, and the grid keeps the empty first adapter.
    if (dataManager.getTaxAndCurrencyDataManager().getCurrencyData().getValue() != null && IOConnect == 0) {
      clearData();
      if (mainActivity != null) {
        // Replaces the field with the stored items of this category. The first adapter still holds
        // the old list, which clearData has just emptied.
        menuDataList = dataManager.getMenuDataManager().getMenuDataByCategory(categoryData);
        // Always true here, since previous_category_iD was just set from categoryData.
        if (categoryData.getCategory_id() == previous_category_iD) {
          if (fragmentloader != null) {
            fragmentloader.setVisibility(View.GONE);
          }
          if (txtAlert != null) {
            txtAlert.setVisibility(View.GONE);
          }
          if (menuDataList.size() > 0) {
            if (recyclerView != null && adapterMenu != null) {
              recyclerView.setVisibility(View.VISIBLE);
              // The first adapter holds the old list object, so a new adapter on the new list is
              // set in its place.
              adapterMenu = new AdapterMenu(getContext(), menuDataList, new TransferView() {
                @Override
                public void yourView(ImageView imageView, int position) {
                  imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ActivityMenuDetail.start(getContext(), menuDataList.get(position));

                    }
                  });
                }
              }, sendView);
              recyclerView.setAdapter(adapterMenu);
              adapterMenu.notifyDataSetChanged();
            }
          } else {
            // An empty category shows the alert text in place of the grid.
            if (txtAlert != null) {
              txtAlert.setVisibility(View.VISIBLE);
              recyclerView.setVisibility(View.GONE);
            }
          }
        }
      }
    } else {
      // With no currency data, only the alert is shown. txtAlert is not null-checked on this path.
      txtAlert.setVisibility(View.VISIBLE);
    }

    // Routes taps and long presses on grid items to the listener below.
    recyclerView.addOnItemTouchListener(new FragmentCardMenu.RecyclerTouchListener(getContext(), recyclerView, new FragmentCardMenu.ClickListener() {
      @Override
      public void onClick(View view, final int position) {
        int delay = 400; // delay in milliseconds
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
          }
        }, delay);
      }

      @Override
      public void onLongClick(View view, int position) {

      }
    }));

    //Swipe to refresh is implemented.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The refresh spinner shows for one second and is stopped before the refetch starts, so
        // the network call itself shows no spinner.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            swipeRefreshLayout.setRefreshing(false);
            IOConnect = 0;
            getMenuDataByCategory(categoryData);
          }
        }, 1000);
      }
    });
    return rootView;
  }



  /**
   * Fetches the category's menus with Retrofit. On Android its callbacks arrive on the main
   * thread, so onResponse can change the views directly. A failed call or a non-success response
   * leaves both the store and the grid as they were.
   */
  public void getMenuDataByCategory(final CategoryData categoryData) {
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    // The category id is sent as a string, together with Utils.ACCESS_KEY.
    Call<MenuResponse> call = apiService.getMenuDataByCategory(Utils.ACCESS_KEY,String.valueOf(categoryData.getCategory_id()));
    Log.v("Tove","==category=="+String.valueOf(categoryData.getCategory_id()));
    call.enqueue(new Callback<MenuResponse>() {
      @Override
      public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {
        if (response.isSuccessful()) {
          try {
            // Null or empty data leaves the stored menus untouched, so an empty response does not
            // wipe the category.
            if (response.body().getData() != null && response.body().getData().size() > 0) {
              Log.w("Ilse","Response of get menu LIst in Login====success====" +
                  response.body().getData().toString());
              DataManager dataManager = new DataManager(mainActivity);
              MenuDataManager menuDataManager = dataManager.getMenuDataManager();
              // Removes the category's stored menus first, so items missing from the response do
              // not remain after the rewrite.
              menuDataManager.deleteAllData(categoryData);
              for (int i = 0; i < response.body().getData().size(); i++) {
                Log.w("Ilse","Response of get menu LIst in card====success====" +
                    response.body().getData().get(i).getMenu().toString());
                // Stamps each menu with the category it was fetched for, so the store query below
                // finds it.
                response.body().getData().get(i).getMenu().setCategory_id(String.valueOf(categoryData.getCategory_id()));
                try {
                  // A failure on one item is swallowed and the loop goes on to the next. clearData
                  // empties the shown list after each item is stored.
                  menuDataManager.createOrUpdate(response.body().getData().get(i).getMenu());
                  clearData();
                } catch (Exception e) {

                }
              }
              Log.w("Ilse","Response of get menu LIst category id====="+categoryData.getCategory_id());
                    // Reads back what was just stored rather than the response, so the grid shows
                    // the store's contents for this category.
                    menuDataList = menuDataManager.getMenuDataByCategory(categoryData);
              Log.w("Ilse","Response of get menu LIst size===="+menuDataList.size());
              if (menuDataList.size() > 0) {
                if (recyclerView != null && adapterMenu != null) {
                  recyclerView.setVisibility(View.VISIBLE);
                  txtAlert.setVisibility(View.GONE);
                  adapterMenu = new AdapterMenu(getContext(), menuDataList, new TransferView() {
                    @Override
                    public void yourView(ImageView imageView, int position) {
                      imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          ActivityMenuDetail.start(getContext(), menuDataList.get(position));

                        }
                      });
                    }
                  }, sendView);
                  recyclerView.setAdapter(adapterMenu);
                  adapterMenu.notifyDataSetChanged();
                }
              } else {
                if (txtAlert != null) {
                  txtAlert.setVisibility(View.VISIBLE);
                  recyclerView.setVisibility(View.GONE);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(Call<MenuResponse> call, Throwable t) {
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes every item already in the menu, so only this fragment's search menu remains.
    menu.clear();
    inflater.inflate(R.menu.search, menu);
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      // The create_own item is the one whose action view holds the cart badge; tapping that view
      // opens ActivityCartNew.
      if (item.getItemId() == R.id.create_own) {
        View view = item.getActionView();
        if (view != null) {
          count = (TextView) view.findViewById(R.id.count);
          if (count != null) {
            count.setText("" + sessionManager.getCartCount());
          }
          sendView.sendNavigation(count,sessionManager);
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getActivity(), ActivityCartNew.class);
              startActivity(intent);
            }
          });
        }
      }
    }

    // Returning false does not consume the click, so normal menu handling goes on after the drawer
    // opens.
    menu.findItem(R.id.category_drawer).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        drawerLayout.openDrawer(Gravity.RIGHT);
        return false;
      }
    });
    super.onCreateOptionsMenu(menu, inflater);
  }

  public void parseJSONData() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    Log.e("a", "onOptionsItemSelected");
    // home is consumed with no action, create_own opens ActivityCart, and every other item goes to
    // the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        return true;
      case R.id.create_own:

        Log.e("a", "onOptionsItemSelected: create_own");
        Toast.makeText(mainActivity,"dkaskl",Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getContext(), ActivityCart.class));
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Empties the list the field holds at this moment, in place, and counts the call in clearCount.
   */
  public void clearData() {
    clearCount++;
    menuDataList.clear();
  }

  @Override
  public void onDestroy() {
    // Detaches the adapter, so the RecyclerView no longer holds it or its list.
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /*  Converting dp to pixel */
  private int dpToPx(int dp) {
    // For example, 8 dp on a display with density 2.0 gives 16.0, which rounds to 16 px.
    Resources r = getResources();
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
  }

  void startAnim() {
    fragmentloader.show();
  }

  void stopAnim() {
    fragmentloader.hide();
  }

  /**
   * Every run starts again from the full stored category, so a shorter keyword after a longer one
   * widens the result again.
   */
  public class getDataTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // When the loader is not shown, it is set GONE and the alert is hidden. If the loader is
      // showing, the alert is left as it is.
      if (fragmentloader != null && !fragmentloader.isShown()) {
        fragmentloader.setVisibility(View.GONE);
        if (txtAlert != null) {
          txtAlert.setVisibility(View.GONE);
        }
      }

      if (getActivity() != null) {
        // Without a network only a toast is shown; the local reload in onPostExecute still runs.
        if (!Utils.isNetworkAvailable(getActivity())) {
          Toast.makeText(getActivity(), getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
          if (adapterMenu != null) {
            adapterMenu.notifyDataSetChanged();
          }
        }
      }
    }

    @Override
    protected Void doInBackground(Void... voids) {
      return null;
    }
    @Override
    protected void onPostExecute(Void result) {
      clearData();
      if (mainActivity != null) {
                DataManager dataManager = new DataManager(mainActivity);
                MenuDataManager menuDataManager = dataManager.getMenuDataManager();
        menuDataList = menuDataManager.getMenuDataByCategory(categoryData);
        // A null or empty keyword keeps every stored item of the category, so searching an empty
        // box restores the full list.
        if (Keyword != null && !Keyword.isEmpty()) {
          // Matching is a case-insensitive substring test: the keyword "TEA" keeps "Green Tea
          // Bags" and drops "Coffee".
          String word = URLDecoder.decode(Keyword).toLowerCase();
          // The iterator's remove drops items while the loop walks the list.
          for (Iterator<MenuData> it = menuDataList.iterator(); it.hasNext(); ) {
            if (!it.next().getMenu_name().toLowerCase().contains(word)) {
              it.remove();
            }
          }
        }
        if (categoryData.getCategory_id() == previous_category_iD) {
          if (fragmentloader != null) {
            fragmentloader.setVisibility(View.GONE);
          }
          if (txtAlert != null) {
            txtAlert.setVisibility(View.GONE);
          }
          if (menuDataList.size() > 0) {
            if (recyclerView != null && adapterMenu != null) {
              recyclerView.setVisibility(View.VISIBLE);
              adapterMenu = new AdapterMenu(getContext(), menuDataList,new TransferView() {
                @Override
                public void yourView(ImageView imageView, int position) {
                  // Like the other adapters built in this class, a tap on the image opens the
                  // detail screen.
                  imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ActivityMenuDetail.start(getContext(), menuDataList.get(position));
                    }
                  });
                }}, sendView);
              recyclerView.setAdapter(adapterMenu);
              adapterMenu.notifyDataSetChanged();
            }
          } else {
            // Unlike the other load paths, an empty result here shows the alert without hiding the
            // grid.
            if (txtAlert != null) {
              txtAlert.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }


  }

  /**
   * Hides the loader when constructed if it is not shown, runs parseJSONDataTax off the main
   * thread, and hides the loader again afterwards.
   */
  public class  getTaxCurrency extends AsyncTask<Void, Void, Void> {

      @Override
    protected void onPreExecute() {
        super.onPreExecute();
      }

      getTaxCurrency(){
        if (fragmentloader != null && !fragmentloader.isShown()) {
          fragmentloader.setVisibility(View.GONE);
        }
      }
      @Override
      protected Void doInBackground(Void... voids) {
        parseJSONDataTax();
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        if (fragmentloader != null) {
          fragmentloader.setVisibility(View.GONE);
        }
      }

    }


  /**
   * Forwards taps and long presses on RecyclerView items to a ClickListener.
   */
  class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Gets onClick for single taps and onLongClick for long presses, each with the adapter
     * position of the item under the touch.
     */
    private ClickListener clickListener;
    private GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FragmentCardMenu.ClickListener clickListener) {

      this.clickListener = clickListener;
      // The detector decides which gesture happened and needs the intercepted events to track each
      // press and release.
      gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          // Returning true makes gestureDetector.onTouchEvent report the release of a single tap,
          // which onInterceptTouchEvent turns into onClick.
          return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
          // Finds the item under the press point; a press on the empty space between items reports
          // nothing.
          View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
          if (child != null && clickListener != null) {
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
          }
        }

      });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

      // Inside this inner class, recyclerView names the fragment's field, not the constructor
      // parameter.
      View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
        clickListener.onClick(child, rv.getChildAdapterPosition(child));
      }
      // Returning false never claims the gesture, so touches still reach the item views and their
      // image click handlers.
      return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
  }
  // Click listener
  public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);

  }

  /**
   * Spreads a fixed spacing across the columns of a grid, so each column gets a share of the gaps.
   */
  public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
      this.spanCount = spanCount;
      this.spacing = spacing;
      this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Position modulo spanCount gives the column: with 2 columns, position 5 is in column 1.
      int position = parent.getChildAdapterPosition(view); // item position
      int column = position % spanCount; // item column
      if (includeEdge) {
        // With spanCount 2 and spacing 10, column 0 gets left 10 and right 5, and column 1 gets
        // left 5 and right 10. The outer edges and the middle gap are then all 10. Integer
        // division rounds down when spacing is not a multiple of spanCount.
        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
        // Only the first row gets a top gap; later rows rely on the bottom gap of the row above.
        if (position < spanCount) { // top edge
          outRect.top = spacing;
        }
        outRect.bottom = spacing; // item bottom
      } else {
        // With spanCount 2 and spacing 10, column 0 gets left 0 and right 5, and column 1 gets
        // left 5 and right 0. That leaves no outer edges and a middle gap of 10.
        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
        // Every row but the first gets a top gap, and no bottom gap is set.
        if (position >= spanCount) {
          outRect.top = spacing; // item top
        }
      }
    }
  }

  public void parseJSONDataTax() {
  }
  /**
   * Looks up the eleven drawer labels in the activity layout and hands them to transferId. Any id
   * not found gives null, and transferId then throws when it sets that label's listener.
   */
  public void getViewId()
  {
    transferId((TextView) getActivity().findViewById(R.id.tv_fruits),
        (TextView) getActivity().findViewById(R.id.tv_beauty),
        (TextView) getActivity().findViewById(R.id.tv_cleaning),
        (TextView) getActivity().findViewById(R.id.tv_kitchen),
        (TextView) getActivity().findViewById(R.id.tv_baby),
        (TextView) getActivity().findViewById(R.id.tv_beverages),
        (TextView) getActivity().findViewById(R.id.tv_dairy),
        (TextView) getActivity().findViewById(R.id.tv_snack),
        (TextView) getActivity().findViewById(R.id.tv_organic),
        (TextView) getActivity().findViewById(R.id.tv_stationery),
        (TextView) getActivity().findViewById(R.id.tv_gourmet));
  }

  /** The combo category pages that stand between home and the first menu category. */
  private int comboPages() {
    // For example, 15 pager pages and 11 session categories give 15 - 1 - 11 = 3 combo pages, so
    // the fruits entry opens page 1 + 3 = 4. The pager must have an adapter set.
    return viewPager.getAdapter().getCount() - 1 - categoryDataSession.size();
  }

  /**
   * Each label is tied to one session index, from 0 for fruits to 10 for gourmet. If the name does
   * not match, the drawer stays open and the page does not change.
   */
  public void transferId(TextView tv_fruits, TextView tv_beauty, TextView tv_cleaning, TextView tv_kitchen,
                         TextView tv_baby, TextView tv_beverages, TextView tv_dairy, TextView tv_snack,
                         TextView tv_organic, TextView tv_stationery, TextView tv_gourmet){
    tv_fruits.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each drawer entry acts only if the session category at a fixed index has the expected
        // name, compared ignoring case. The page opened is that index plus one, after the combo
        // pages. The session list needs at least eleven entries, or get throws.
        if (categoryDataSession.get(0).getCategory_name().equalsIgnoreCase("Fruits & Vegetables"))
        {
          viewPager.setCurrentItem(1 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_beauty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (categoryDataSession.get(1).getCategory_name().equalsIgnoreCase("Beauty & Hygiene"))
        {
          viewPager.setCurrentItem(2 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_cleaning.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (categoryDataSession.get(2).getCategory_name().equalsIgnoreCase("Cleaning & Household"))
        {
          viewPager.setCurrentItem(3 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_kitchen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(3).getCategory_name().equalsIgnoreCase("Kitchen"))
        {
          viewPager.setCurrentItem(4 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_baby.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(4).getCategory_name().equalsIgnoreCase("Baby Care"))
        {
          viewPager.setCurrentItem(5 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_beverages.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(5).getCategory_name().equalsIgnoreCase("Beverages"))
        {
          viewPager.setCurrentItem(6 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_dairy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(6).getCategory_name().equalsIgnoreCase("Dairy Products"))
        {
          viewPager.setCurrentItem(7 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_snack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (categoryDataSession.get(7).getCategory_name().equalsIgnoreCase("Snacks & Food"))
        {
          viewPager.setCurrentItem(8 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_organic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(8).getCategory_name().equalsIgnoreCase("Organic Food"))
        {
          viewPager.setCurrentItem(9 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_stationery.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(9).getCategory_name().equalsIgnoreCase("Stationery"))
        {
          viewPager.setCurrentItem(10 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });

    tv_gourmet.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (categoryDataSession.get(10).getCategory_name().equalsIgnoreCase("Gourmet"))
        {
          viewPager.setCurrentItem(11 + comboPages());
          drawerLayout.closeDrawers();
        }
      }
    });
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The badge is refreshed on resume as well as on start, so a cart change made on another
     * screen shows on return.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(count!=null)
        {
            count.setText("" + sessionManager.getCartCount());
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(count!=null)
        {
            count.setText("" + sessionManager.getCartCount());
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Balances the register in onStart; after this, "MyData" broadcasts no longer trigger a
        // refetch.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                mMessageReceiver);
    }
}
