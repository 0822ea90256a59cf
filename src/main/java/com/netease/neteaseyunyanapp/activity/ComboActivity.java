/*
 * Shows the detail page for one combo whose id arrives in the launching Intent. onCreate reads the
 * id, binds the views and calls fetchCombos. fetchCombos sends a CombosRequest and, on reply,
 * rebuilds the items list for the RecyclerView's HomeAdapter as one banner entry followed by
 * cropped picture tiles. The loaded Combos object is kept in a field and reused by the bottom bar
 * to open FreeServiceActivity and by the banner to open ImagePreviewActivity. When nothing has
 * loaded, a default page with a retry button replaces the content; when a list is already shown, a
 * failed reload only shows a toast.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.HomeAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.model.ComboBannerBean;
import com.netease.neteaseyunyanapp.model.ComboPhotoBean;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.request.CombosRequest;
import com.netease.neteaseyunyanapp.response.Combos;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.newtest.banner.listener.BannerItemListener;

import java.util.ArrayList;
import java.util.List;

public class ComboActivity extends StatsActivity implements View.OnClickListener {
    /**
     * Extra key shared by start(), which writes the id, and onCreate, which reads it back.
     */
    private static String OBJECT_ID_KEY = "object_id";
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private String objectId;
    /**
     * Rows for the adapter: index 0 holds the banner entry once data loads, followed by photo
     * tiles; fetchCombos clears and refills it, and both listeners read from it.
     */
    private List<ListItem> items;
    private HomeAdapter adapter;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    private ImageView defaultImage;
    private Button defaultButton;
    private RelativeLayout contentLayout;
    private TextView defaultText;

    /**
     * Last payload received; it stays null until a reply carries data, and the bottom bar ignores
     * clicks until then.
     */
    private Combos combos = null;
    private String nameText = "";
    private String cityText = "";
    private String priceText = "";
    private String businessText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combo_layout);

        objectId = getIntent().getStringExtra(OBJECT_ID_KEY);
        Logger.debug("objectId", objectId);
        // Created before initViews because initRecyclerView hands this list to the adapter.
        items = new ArrayList();
        initViews();
        loadData();
    }

    public void initViews(){
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("套餐详情");
        bottomLayout = (LinearLayout)findViewById(R.id.combo_bottom_layout);
        defaultText = (TextView)findViewById(R.id.default_text);
        defaultButton = (Button)findViewById(R.id.default_button);
        defaultImage = (ImageView) findViewById(R.id.default_view);
        contentLayout = (RelativeLayout)findViewById(R.id.combo_content);
        recyclerView = (RecyclerView) findViewById(R.id.combo_recyclerview);
        loadingImage = (ImageView) findViewById(R.id.content_process_image);
        // The loading image's background must be an AnimationDrawable for this cast to work; it is
        // started once here, and fetchCombos only toggles the surrounding layout's visibility.
        AnimationDrawable animationDrawable = (AnimationDrawable)loadingImage.getBackground();
        animationDrawable.start();
        loadingLayout = (RelativeLayout) findViewById(R.id.content_process_layout);
        initRecyclerView();

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a successful load are ignored because combos is still null.
                if(combos != null) {
                    FreeServiceActivity.startWithCombos(ComboActivity.this, combos, "Combos");
                }
            }
        });


    }
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same items list that fetchCombos rebuilds, plus
        // itemClickListener for long presses; notifyDataSetChanged is called after each rebuild.
        adapter = new HomeAdapter(this, items, itemClickListener);
        adapter.setBannerItemListener(bannerListener);
        recyclerView.setAdapter(adapter);
    }

    private BannerItemListener bannerListener = new BannerItemListener() {
        @Override
        public void onItemClick(int position) {
            // Relies on fetchCombos always putting the ComboBannerBean at index 0; the index
            // handed to the preview is one less than the position the banner reports, so position
            // 1 becomes 0.
            if(!items.isEmpty() && items.get(0) != null) {
                ComboBannerBean comboBannerBean = (ComboBannerBean) items.get(0);
                ImagePreviewActivity.startWithPhotos(ComboActivity.this, new ArrayList<String>(comboBannerBean.getBannerUrlList()), position - 1, combos);
            }
        }
    };

    /**
     * Hides the whole content area and shows the given image, message and button label; the button
     * always retries fetchCombos whatever its label, and fetchCombos makes the content visible
     * again.
     */
    public void showDefaultPage(int imageId, String buttonText, String text){
        contentLayout.setVisibility(View.GONE);
        defaultImage.setBackgroundResource(imageId);
        defaultText.setText(text);
        defaultButton.setText(buttonText);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchCombos();
            }
        });
    }

    public void loadData(){
        fetchCombos();
    }

    public void fetchCombos(){
        try {
            Logger.debug("loadNetData","loadNetData");
            long yunyun_id = 0L;
            // An empty id is sent as 0; a non-numeric id throws NumberFormatException, which the
            // catch at the end logs, so no request is sent and the loading state is never shown.
            if (!StringUtils.isEmpty(objectId)) {
                yunyun_id = Long.parseLong(objectId);
            }
            contentLayout.setVisibility(View.VISIBLE);
            // The spinner only covers a first load; on a reload the existing list stays on screen
            // until the reply arrives.
            if(items.isEmpty()){
                loadingLayout.setVisibility(View.VISIBLE);
            }
            CombosRequest combosRequest = new CombosRequest(yunyun_id, new Response.Listener<YunYanResponse<Combos>>() {
                @Override
                public void onResponse(YunYanResponse<Combos> combosBeanYunYanResponse) {
                    if (combosBeanYunYanResponse != null) {
                        Logger.debug("CombosRequest reponse", combosBeanYunYanResponse.toString());
                        // Any non-null reply clears the old rows first, so if it carries no
                        // payload the list is empty and the empty-data page is shown below.
                        items.clear();
                        combos = combosBeanYunYanResponse.getResponseParams();
                        if(combos != null) {
                            ComboBannerBean comboBannerBean = new ComboBannerBean();
                            comboBannerBean.setType("COMBO_BANNER");
                            comboBannerBean.setBannerUrlList(combos.getPics());
                            comboBannerBean.setName(combos.getName());
                            String city = "";
                            // Each city is followed by a space, so cities A and B give "A B ".
                            for(int i=0; i<combos.getCities().size(); i++) {
                                city += combos.getCities().get(i) + " ";
                            }
                            comboBannerBean.setCity(city);
                            comboBannerBean.setPrice(combos.getYunyanPrice() + "");
                            comboBannerBean.setPriceUnit(combos.getYunyanPriceUnit());
                            comboBannerBean.setSource(combos.getBusinessName());
                            items.add(comboBannerBean);
                            if (combos != null && combos.getIntro() != null && !combos.getIntro().isEmpty()) {
                                // 将长图按宽度切成若干方块，最后一块为剩余部分
                                for (Combos.Intro intro : combos.getIntro()) {
                                    // For width 100 and height 250, the loop emits crops at top 0
                                    // and 100, each 100 by 100, and stops when top is 200 because
                                    // 300 is not below 250; the tail crop is then 0_200_100_50
                                    // with height 50. A picture no taller than its width yields
                                    // only the tail tile.
                                    int top = 0;
                                    while (intro.getWidth() + top < intro.getHeight()) {
                                        ComboPhotoBean itemResBean = new ComboPhotoBean();
                                        itemResBean.setType("COMBO_PHOTO");
                                        itemResBean.setPicUrl(intro.getPicUrl() + "?imageView&crop=0_" + top + "_" + intro.getWidth() + "_" + intro.getWidth());
                                        top +=intro.getWidth();
                                        // Each tile records the picture width and its own height;
                                        // full tiles are square, so both equal the width.
                                        itemResBean.setWidth(intro.getWidth());
                                        itemResBean.setHeight(intro.getWidth());
                                        items.add(itemResBean);
                                    }
                                    ComboPhotoBean itemResBean = new ComboPhotoBean();
                                    itemResBean.setType("COMBO_PHOTO");
                                    itemResBean.setPicUrl(intro.getPicUrl() + "?imageView&crop=0_" + top + "_" + intro.getWidth() + "_" + (intro.getHeight() - top));
                                    itemResBean.setWidth(intro.getWidth());
                                    itemResBean.setHeight(intro.getHeight() - top);
                                    items.add(itemResBean);
                                }
                                Logger.debug("ComboActivity", "list.size = " + items.size());
                            }
                            Logger.debug("CombosRequest", combos.toString());
                            // The adapter is refreshed only after the banner and all tiles are in
                            // place.
                            adapter.notifyDataSetChanged();
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            //返回数据为空
                            loadingLayout.setVisibility(View.GONE);
                            if(items.isEmpty()) {
                                showDefaultPage(R.mipmap.default_image_pagenull, "回到首页", "已经探索到了无人的荒野");
                            }
                        }
                    } else {
                        //响应为空
                        loadingLayout.setVisibility(View.GONE);
                        if(items.isEmpty()) {
                            Logger.debug("onResponse", "无网络进入默认也");
                            showDefaultPage(R.mipmap.default_image_loadingfail, "重新加载", "哎呀，似乎出问题了");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.debug("CombosRequest", "onErrorResponse");
                    loadingLayout.setVisibility(View.GONE);
                    // With rows already shown, a failed reload keeps them and only shows a toast;
                    // otherwise the network-error default page with its retry button is shown.
                    if(!items.isEmpty()) {
                        Toast.makeText(ComboActivity.this, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.debug("onErrorResponse", "无网络进入默认也");
                        showDefaultPage(R.mipmap.default_image_neterror, "重新尝试", "哎呦，网络不给力");
                    }
                }
            });
            combosRequest.start();
        } catch (Exception e) {
            // Catches failures while building or starting the request, such as a bad id; they are
            // only logged.
            Logger.error("s", e);
        }
    }

    OnItemLongClickListener itemClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            ListItem item = items.get(position + 1);
            final String type = item.getType();
            switch (type) {
                case "COMBO_BANNER":
                    break;
                case "COMBO_PHOTO":
                default:
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; it closes the activity.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Launches this activity with the combo id as the object_id extra; the id must be numeric or
     * empty for fetchCombos to send a request.
     */
    public static void start(Context context, String objectId){
        Intent intent = new Intent(context, ComboActivity.class);
        intent.putExtra(OBJECT_ID_KEY, objectId);
        context.startActivity(intent);
    }


}
