/*
 * Shows two order lists in one recycler view, with a radio group switching between them: the first
 * tab shows forms, which are paged using pageNo and totalForms, and the second shows orders, which
 * come from a single request. loadForms and loadOrders each fill their own backing list from
 * network callbacks. switchList copies the checked tab's list into displayList, the list the
 * adapter was built on, so only the active tab is ever displayed. formsLoaded and ordersLoaded
 * record whether a request is in flight, so switching tabs can show or hide the progress overlay
 * correctly. OrdersReloadEvent events arriving through EventBus trigger reloads; the registration made in
 * onCreate is undone in onDestroy.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.log.Logger;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.OrdersRecyclerAdapter;
import com.netease.neteaseyunyanapp.model.CusFormsListBean;
import com.netease.neteaseyunyanapp.model.CusOrdersListBean;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.model.OrdersReloadEvent;
import com.netease.neteaseyunyanapp.request.CusFormsListRequest;
import com.netease.neteaseyunyanapp.request.CusOrdersListRequest;
import com.netease.neteaseyunyanapp.response.CusFormsList;
import com.netease.neteaseyunyanapp.response.CusOrdersList;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.xrecyclerview.XRecyclerView;
import com.netease.neteaseyunyanapp.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrdersActivity extends StatsActivity implements View.OnClickListener {
    private static final String TAG = "OrdersActivity";
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout lijifabuLayout;
    private Button lijifabuButton;
    private RadioGroup radioGroup;
    private LinearLayout contentLayout;

    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrdersRecyclerAdapter adapter;
    private ArrayList<ListItem> displayList;
    /**
     * Backing store for the first tab: loadForms clears and refills it, loadMoreForms appends to
     * it, and it reaches the screen only when switchList copies it into displayList.
     */
    private ArrayList<ListItem> formsList;
    private ArrayList<ListItem> ordersList;
    /**
     * Total reported by the server, set only by loadForms (-1 until its first answer); onLoadMore
     * compares formsList.size() against it, so 20 loaded of 45 allows another page while 45 of 45
     * shows the toast instead.
     */
    private int totalForms = -1;

    /**
     * Both flags start true so switchList hides the overlay before any request has run; each load
     * sets its flag false when it starts and back to true in both its success and error callbacks.
     */
    private boolean formsLoaded = true;
    private boolean ordersLoaded = true;

    /**
     * Next forms page to request: loadForms resets it to 1 and it becomes 2 on success, so the
     * first load-more asks for page 2; each successful load-more advances it by one.
     */
    private int pageNo = 1;

    private RelativeLayout processLayout;
    private ImageView processImage;
    View defaultLayout;
    private ImageView defaultImage;
    private TextView defaultText;
    private Button defaultButton;
    private ImageView footImage;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_layout);
        activity = this;

        // Must be paired with the unregister in onDestroy, since the default bus keeps delivering
        // to registered subscribers until they are removed.
        EventBus.getDefault().register(this);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void reciveOrdersEvent(OrdersReloadEvent event){
        Logger.log(TAG,"reciveOrdersEvent");
        if (event.index == 0){
            loadForms();
            loadOrders();
        }else if (event.index == 1){
            loadForms();
        }else if (event.index == 2){
            loadOrders();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("装修订单");

        lijifabuLayout = (LinearLayout) findViewById(R.id.orders_lijifabu);
        lijifabuButton = (Button) findViewById(R.id.orders_lijifabu_button);
        lijifabuButton.setOnClickListener(this);

        defaultLayout = findViewById(R.id.default_layout);
        defaultText = (TextView) findViewById(R.id.default_text);
        defaultImage = (ImageView) findViewById(R.id.default_view);
        defaultButton = (Button) findViewById(R.id.default_button);
        defaultButton.setOnClickListener(this);

        processImage = (ImageView) findViewById(R.id.content_process_image);
        ((AnimationDrawable)(processImage.getBackground())).start();
        processLayout = (RelativeLayout) findViewById(R.id.content_process_layout);

        radioGroup = (RadioGroup) findViewById(R.id.orders_radio_group);

        // Any checked id other than the first button is treated as the second tab, so switchList
        // always receives one of the two known ids.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                if (checkedId == R.id.orders_radio_1){
                    switchList(R.id.orders_radio_1);
                }else {
                    switchList(R.id.orders_radio_2);
                }
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.orders_content);
        recyclerView = (XRecyclerView) findViewById(R.id.orders_recycler_view);
        // These lists must exist before setupRecycler, because the adapter is given displayList,
        // and that same instance is later cleared and refilled in place.
        displayList = new ArrayList<>();
        formsList = new ArrayList<>();
        ordersList = new ArrayList<>();

        setupRecycler();
    }

    /**
     * Starts in the content panel with the overlay visible and fires both requests in parallel;
     * each callback hides the overlay only if its own tab is checked.
     */
    private void initData(){
        showOnly(contentLayout);
        processLayout.setVisibility(View.VISIBLE);
        loadForms();
        loadOrders();
    }

    public void setupRecycler(){
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // displayList is only ever modified in place by switchList, followed by
        // notifyDataSetChanged; assigning a new list to the field would not reach the adapter.
        adapter = new OrdersRecyclerAdapter(activity,displayList,null);
        recyclerView.setAdapter(adapter);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Screen width in pixels: at 1080 px, with 40 dp equal to 120 px at density 3, the footer
        // gets a left padding of 540 - 120 = 420.
        int width = wm.getDefaultDisplay().getWidth();
        View view = LayoutInflater.from(activity).inflate(R.layout.footer_layout,null);
        // Centre the loading footer horizontally
        view.setPadding(width/2- DensityUtil.dpToPx(activity,40),0,0,0);
        footImage = (ImageView) view.findViewById(R.id.foot_process_iamge);
        Glide.with(activity).load(R.drawable.load_gif).into(footImage);
        recyclerView.setFootView(view);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, only the checked tab is reloaded; refreshComplete runs
                // right after the request is started, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1) {
                            loadForms();
                        } else {
                            loadOrders();
                        }
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Only the forms tab is paged
                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1 && formsList.size() < totalForms) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreForms();
                            recyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }else {
                    // Reached on the orders tab, or once formsList.size() has reached totalForms;
                    // loadMoreComplete must still be called to end the footer's loading state.
                    Toast.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void loadMoreForms(){
        // Appends the page at pageNo to formsList and advances pageNo only on a non-null response;
        // it refreshes the display only if the forms tab is still checked, so a late response on
        // the orders tab updates just the backing list.
        CusFormsListRequest cusFormsListRequest = new CusFormsListRequest(pageNo, new Response.Listener<YunYanResponse<CusFormsList>>() {
            @Override
            public void onResponse(YunYanResponse<CusFormsList> response) {
                if (response != null && response.getResponseParams() != null) {
                    pageNo++;
                    CusFormsList cusFormsList = response.getResponseParams();
                    for (CusFormsList.Data data :cusFormsList.getData()){
                        formsList.add(new CusFormsListBean(data));
                    }

                    if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1) {
                        switchList(R.id.orders_radio_1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures here produce only a toast, and only if something is already on screen;
                // no error panel is shown for load-more.
                if(!displayList.isEmpty()) {
                    Toast.makeText(activity, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cusFormsListRequest.start();
    }

    /**
     * Restarts paging from page 1 and, on success, replaces formsList entirely; the overlay is
     * touched only when the forms tab is checked, so the orders tab is never covered by it.
     */
    private void loadForms(){
        if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1){
            showOnly(contentLayout);
            processLayout.setVisibility(View.VISIBLE);
        }
        // While this is false, switching to the forms tab makes switchList show the overlay until
        // the response arrives.
        formsLoaded = false;
        pageNo = 1;
        CusFormsListRequest cusFormsListRequest = new CusFormsListRequest(pageNo,new Response.Listener<YunYanResponse<CusFormsList>>() {
            @Override
            public void onResponse(YunYanResponse<CusFormsList> response) {
                formsLoaded = true;

                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1){
                    processLayout.setVisibility(View.GONE);
                }
                if (response != null && response.getResponseParams() != null) {
                    pageNo++;
                    CusFormsList cusFormsList = response.getResponseParams();
                    totalForms = cusFormsList.getTotal();
                    // A total of 0 switches the forms tab to the panel with the publish button
                    // instead of the list, and formsList keeps its previous contents.
                    if (cusFormsList.getTotal() == 0) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1) {
                            showOnly(lijifabuLayout);
                        }
                    } else {
                        formsList.clear();
                        for (CusFormsList.Data data :cusFormsList.getData()){
                            formsList.add(new CusFormsListBean(data));
                        }
                        if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1) {
                            switchList(R.id.orders_radio_1);
                        }
                    }
                }else {
                    // A null response or null params shows the error panel only if nothing is
                    // displayed; otherwise the current list stays on screen.
                    if (displayList.isEmpty()){
                        showError(R.mipmap.default_image_loadingfail,"重新加载","哎呀，似乎出问题了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                formsLoaded = true;

                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1){
                    processLayout.setVisibility(View.GONE);
                }

                // These two checks are complementary: a visible list gets a toast, and an empty
                // one gets the full error panel with its retry button.
                if(!displayList.isEmpty()) {
                    Toast.makeText(activity, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
                if (displayList.isEmpty()){
                    showError(R.mipmap.default_image_neterror,"重新尝试","哎呦，网络不给力");
                }
            }
        });
        cusFormsListRequest.start();
    }

    /**
     * Fetches the whole orders list in one unpaged request and rebuilds ordersList from scratch on
     * each success.
     */
    private void loadOrders(){
        if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_2){
            showOnly(contentLayout);
            processLayout.setVisibility(View.VISIBLE);
        }
        ordersLoaded = false;
        CusOrdersListRequest cusOrdersListRequest = new CusOrdersListRequest( new Response.Listener<YunYanResponse<CusOrdersList>>() {
            @Override
            public void onResponse(YunYanResponse<CusOrdersList> response) {
                ordersLoaded = true;

                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_2){
                    processLayout.setVisibility(View.GONE);
                }
                if (response != null && response.getResponseParams() != null) {

                    CusOrdersList cusOrdersList = response.getResponseParams();

                    Logger.log(TAG,"response = " + response.toString());
                    // With a total of 0, ordersList becomes a single marker item of type
                    // CUS_ORDERS_NON_BEAN instead of order beans.
                    if (cusOrdersList.getTotal() == 0) {
                        ordersList.clear();
                        ListItem listItem = new ListItem();
                        listItem.setType("CUS_ORDERS_NON_BEAN");
                        ordersList.add(listItem);
                    } else {
                        ordersList.clear();
                        for (CusOrdersList.Data data :cusOrdersList.getData()){
                            ordersList.add(new CusOrdersListBean(data));
                        }

                        if(ordersList == null || ordersList.isEmpty()){
                            ListItem listItem = new ListItem();
                            listItem.setType("CUS_ORDERS_NON_BEAN");
                            ordersList.add(listItem);
                        }else {
                            // A non-empty list gets one trailing item of type
                            // CUS_ORDERS_INSTRUCTIONS_BEAN after the order beans, so 3 orders make
                            // 4 items.
                            ListItem listItem = new ListItem();
                            listItem.setType("CUS_ORDERS_INSTRUCTIONS_BEAN");
                            ordersList.add(listItem);
                        }
                    }

                    if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_2) {
                        switchList(R.id.orders_radio_2);
                    }
                }else {
                    if (displayList.isEmpty()){
                        showError(R.mipmap.default_image_loadingfail,"重新加载","哎呀，似乎出问题了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ordersLoaded = true;

                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_2){
                    processLayout.setVisibility(View.GONE);
                }
                if(!displayList.isEmpty()) {
                    Toast.makeText(activity, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
                if (displayList.isEmpty()){
                    showError(R.mipmap.default_image_neterror,"重新尝试","哎呦，网络不给力");
                }
            }
        });
        cusOrdersListRequest.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.orders_lijifabu_button:
                FreeServiceActivity.start(this,"lijifabu");
                break;
            // showError installs its own listener on defaultButton, which replaces this activity
            // as its click listener once an error panel has been shown, so this case applies only
            // before that.
            case R.id.default_button:
                loadForms();
                loadOrders();
                break;
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * Shows the content panel (for the forms tab, the publish panel while the server reports no
     * forms), copies the chosen backing list into displayList in place, notifies the adapter, and
     * sets the overlay from that tab's loaded flag; an id matching neither radio button does nothing.
     */
    private void switchList(@IdRes int id){
        if(id == R.id.orders_radio_1){
            showOnly(totalForms == 0 ? lijifabuLayout : contentLayout);
            displayList.clear();
            displayList.addAll(formsList);
            adapter.notifyDataSetChanged();
            if (formsLoaded){
                processLayout.setVisibility(View.GONE);
            }else {
                processLayout.setVisibility(View.VISIBLE);
            }
        }else if (id == R.id.orders_radio_2){
            showOnly(contentLayout);
            displayList.clear();
            displayList.addAll(ordersList);
            adapter.notifyDataSetChanged();
            if (ordersLoaded){
                processLayout.setVisibility(View.GONE);
            }else {
                processLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to the error panel and sets its image, message and button label; its button then
     * retries only the tab that is checked at click time.
     */
    public void showError(int imageId,String text,String message){
        showOnly(defaultLayout);
        defaultImage.setBackgroundResource(imageId);
        defaultText.setText(message);
        defaultButton.setText(text);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.orders_radio_1){
                    loadForms();
                }else {
                    loadOrders();
                }
            }
        });
    }

    /**
     * Hides all three panels before showing the given one, so exactly one is visible when view is
     * one of them; processLayout is not among them and is toggled separately.
     */
    private void showOnly(View view){
        contentLayout.setVisibility(View.GONE);
        lijifabuLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows this to be launched from a context that is not an Activity.
     */
    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context,OrdersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
