/*
 * Builds the home page list for MenuActivity: it shows the last cached index data at once, then
 * replaces it with a fresh network index, appends further recommendation pages on load-more, and
 * opens detail screens when a list item or banner is tapped. All paths share the items list that
 * HomeAdapter is built over. After every cache or network rebuild, items[0] is a
 * BannerFreeDesignBean header followed by ContentItems. The page field counts which recommendation
 * page comes next, and a scroll listener fades the title bar in as the list moves. onCreateView
 * must run first, because initViews creates the views and adapter that every loader and callback
 * touches.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.cache.CacheTask;
import com.netease.framework.cache.ObjectLoader;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.newtest.banner.listener.OnBannerClickListener;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.activity.BaseWebViewActivity;
import com.netease.neteaseyunyanapp.activity.ComboActivity;
import com.netease.neteaseyunyanapp.activity.ImagePreviewActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.adapter.HomeAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.model.BannerFreeDesignBean;
import com.netease.neteaseyunyanapp.model.ContentItem;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.request.IndexRequest;
import com.netease.neteaseyunyanapp.request.RecommendsRequest;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.Index;
import com.netease.neteaseyunyanapp.response.Recommends;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.xrecyclerview.XRecyclerView;
import com.netease.neteaseyunyanapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its inflated view in rootView for the life of the instance, so the list and its loaded
 * data are reused whenever Android asks for the view again.
 */
public class MainPageFragment extends BaseFragment {

    /**
     * Built once on the first onCreateView and then handed back on later calls. Before reuse it is
     * detached from any old parent.
     */
    private View rootView = null;
    // 首页item数据列表
    private List<ListItem> items;
    //默认界面imageview
    private ImageView defaultImage;
    // 默认界面文字
    private TextView defaultText;
    // 默认界面按钮
    private Button defaultButton;
    //装载recyclerview的framelayout
    private FrameLayout contentLayout;
    //展示首页内容的recyclerview
    private XRecyclerView recyclerView;
    /**
     * Built over the current items list and told of every rebuild or append through
     * notifyDataSetChanged. It is replaced whenever setupRecyclerView runs again.
     */
    private HomeAdapter adapter;
    /**
     * Taken from getActivity() at creation and again on each city change. Toasts, requests and
     * activity launches all use it.
     */
    private Context context;
    // RecyclerView的layoutmanager
    private LinearLayoutManager layoutManager;
    //recyclerview尾部底部加载更多的图片
    private ImageView footImage;
    //加载的时候加载进度的UI
    private ImageView processImage;
    //加载进度动画的父布局
    private RelativeLayout processLayout;

    /**
     * Fixed when the fragment object is created and sent with every RecommendsRequest, so all
     * load-more pages are asked for against the same time. Refresh and city change do not reset
     * it.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * Next recommendations page to request. It starts at 2, since the index response already
     * carries the recommendations shown first. It goes back to 2 on refresh, city change and
     * retry, and rises only after a non-empty load-more page.
     */
    private int page = 2;

    // 标题栏的高度
    private int titleHeight;
    // 已滑动的距离
    private int scrolledDistance = 0;
    // 标题栏背景区域
    private View titleBackground;

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and loads. A later call returns the same tree, and it must
        // be removed from its previous parent first, since a View with a parent cannot be added to
        // another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mainpage_layout, container, false);
            context = getActivity();
            items = new ArrayList<>();
            initViews();
            // Must follow initViews, because loading reads contentLayout, processLayout and
            // adapter, which initViews sets up.
            loadData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        ((MenuActivity) getActivity()).setCityChangeListener(new MenuActivity.CityChangeListener() {
            @Override
            public void onCityChanged() {
                // A city change throws away the old list object. Since the adapter was built over
                // that object, initViews (through setupRecyclerView) has to build a new adapter
                // for the new list before loadData fills it.
                context = getActivity();
                items = new ArrayList<>();
                page = 2;
                initViews();
                loadData();
                // The list goes back to its top content, so the scroll total that drives the title
                // alpha restarts at zero.
                scrolledDistance = 0;
            }
        });
        return rootView;
    }

    /**
     * 设置数据的加载UI以及其他UI的初始化和设置监听器
     */
    private void initViews() {
        processImage = (ImageView) rootView.findViewById(R.id.content_process_image);
        // The progress image's background must be an AnimationDrawable, or this cast throws.
        // Starting it here keeps the spinner moving whenever processLayout is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) processImage.getBackground();
        animationDrawable.start();
        processLayout = (RelativeLayout) rootView.findViewById(R.id.content_process_layout);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.mainpage_content);
        defaultText = (TextView) rootView.findViewById(R.id.default_text);
        defaultButton = (Button) rootView.findViewById(R.id.default_button);
        defaultImage = (ImageView) rootView.findViewById(R.id.default_view);
        recyclerView = (XRecyclerView) rootView
            .findViewById(R.id.recyclerview);
        titleBackground = rootView.findViewById(R.id.mainpage_title_background);
        // The title background starts fully transparent; scrollListener raises its alpha as the
        // user scrolls down.
        titleBackground.setAlpha(0f);
        setupRecyclerView();

    }

    /**
     * RecyclerView设置adapter、滚动监听和刷新加载监听
     */
    public void setupRecyclerView() {
        {
            // Each call builds a fresh layout manager and adapter over whatever list items holds
            // now. scrollListener queries the layoutManager field, so the field has to stay the
            // one attached to recyclerView.
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HomeAdapter(context, items, itemClickListener);
            adapter.setBannerListener(bannerClickListener);
            recyclerView.setAdapter(adapter);
            // Removing before adding keeps a second setup (after a city change) from registering
            // the listener twice. A double registration would count every dy twice in
            // scrolledDistance.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = manager.getDefaultDisplay().getWidth();
            View footView = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
            // The left padding starts the footer content 40dp left of the screen centre. For
            // example, on a 1080px-wide screen where 40dp converts to 120px, the padding is 540 −
            // 120 = 420px.
            footView.setPadding(screenWidth / 2 - DensityUtil.dip2px(context, 40f), 0, 0, 0);
            recyclerView.setFootView(footView);
            footImage = (ImageView) footView.findViewById(R.id.foot_process_iamge);
            // Glide plays the animated load resource in the footer image shown while more items
            // load.
            Glide.with(context).load(R.drawable.load_gif).into(footImage);
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    //刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 2;
                            // loadNetworkData is asynchronous, so the notify and refreshComplete
                            // below run before new data arrives. The network callback notifies the
                            // adapter again once the response lands.
                            loadNetworkData();
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            // The distance is zeroed both before and after the jump to the top, so
                            // the title alpha is computed from zero again once the list is back at
                            // its start.
                            scrolledDistance = 0;
                            recyclerView.scrollToPosition(0);
                            scrolledDistance = 0;
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }, 1000);
                }

                @Override
                public void onLoadMore() {
                    //加载更多
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The request is asynchronous; loadMoreComplete ends the footer state
                            // at once, and the response later appends rows on its own.
                            loadMoreRecommends();
                            recyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }
            });
        }
    }


    /**
     * 设置主界面默认视图的文字、按钮以及图片
     *
     * @param defaultViewId     默认UI的图片
     * @param defaultButtonText 默认UI的按钮文字
     * @param text              默认UI的文字
     */
    public void showDefaultView(int defaultViewId, String defaultButtonText, String text) {
        // Hides the list container. loadIndexData and loadNetworkData set it VISIBLE again on the
        // next attempt.
        contentLayout.setVisibility(View.GONE);
        defaultImage.setBackgroundResource(defaultViewId);
        defaultText.setText(text);
        defaultButton.setText(defaultButtonText);
        // Retry restarts from page 2 and goes straight to the network, not to the cache.
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 2;
                loadNetworkData();
            }
        });
    }

    /**
     * 首页数据加载，先加载上一次缓存的数据进行展示，再请求网络数据
     */
    private void loadData() {
        // One call covers both sources, because loadIndexData itself starts loadNetworkData once
        // the cache read finishes.
        loadIndexData();
    }

    /**
     * 加载缓存数据, 列表为空时展示loading界面
     */
    public void loadIndexData() {
        // The spinner appears only when there is nothing to show. With existing items, the old
        // list stays on screen during the reload.
        contentLayout.setVisibility(View.VISIBLE);
        if (items.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // Reads the Index stored under the key "Index", the same key loadNetworkData writes
        // through PreferenceStore.
        ObjectLoader<Index> indexObj = new ObjectLoader<Index>(context, "Index", Index.class);
        indexObj.execute(new CacheTask.Callback<Index>() {
            @Override
            public void onResult(Index data) {
                // Both the hit and the miss branch hide the spinner and then call loadNetworkData,
                // so a network request follows every cache read. On a hit, the cached content
                // stays visible until that request answers.
                if (data != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    items.clear();
                    List<Index.BannerData> bannerDataList = data.getBanners();
                    BannerFreeDesignBean bannerFreeDesignBean = new BannerFreeDesignBean();
                    bannerFreeDesignBean.setType("BANNER");
                    List<String> contentUrlList = new ArrayList<>();
                    List<String> nameList = new ArrayList<>();
                    // 图片地址，或没有轮播数据时的默认图资源id
                    List picUrlList = new ArrayList<>();
                    List<String> idList = new ArrayList<>();
                    List<String> typeList = new ArrayList<>();
                    List<String> descriptionList = new ArrayList<>();
                    List<Index.BannerData.ExtInfo> extInfoList = new ArrayList<>();
                    // The seven lists are parallel: entry i of each describes banner i, and
                    // bannerClickListener indexes them all with one position. With no banners,
                    // each list gets exactly one placeholder so they stay the same length. The
                    // picture list then holds a resource id (an int) in place of a URL, which is
                    // why it is a raw List.
                    if (!bannerDataList.isEmpty()) {
                        Logger.log("MainPageFragment   Cache", data.toString());
                        for (int i = 0; i < bannerDataList.size(); i++) {
                            picUrlList.add(bannerDataList.get(i).getPicUrl());
                            nameList.add(bannerDataList.get(i).getName());
                            contentUrlList.add(bannerDataList.get(i).getContentUrl());
                            idList.add(bannerDataList.get(i).getObjectId());
                            typeList.add(bannerDataList.get(i).getType());
                            descriptionList.add(bannerDataList.get(i).getDescription());
                            extInfoList.add(bannerDataList.get(i).getExtInfo());
                        }
                    } else {
                        // The placeholder name here is "default", while the network path uses "".
                        // Its empty type matches no case in bannerClickListener, so tapping the
                        // placeholder does nothing.
                        picUrlList.add(R.mipmap.picture_default);
                        nameList.add("default");
                        contentUrlList.add("");
                        idList.add("");
                        typeList.add("");
                        descriptionList.add("");
                        extInfoList.add(null);
                    }
                    bannerFreeDesignBean.setBannerContentUrlList(contentUrlList);
                    bannerFreeDesignBean.setBannerNameList(nameList);
                    bannerFreeDesignBean.setBannerPicUrlList(picUrlList);
                    bannerFreeDesignBean.setBannerDescriptionList(descriptionList);
                    bannerFreeDesignBean.setBannerTypeList(typeList);
                    bannerFreeDesignBean.setBannerObjectIdList(idList);
                    bannerFreeDesignBean.setExtInfoList(extInfoList);
                    // Only the first free design is used. A missing list entry or a null first
                    // entry gives empty strings, so every free design field is still set.
                    if (!data.getFreeDesigns().isEmpty() && data.getFreeDesigns().get(0) != null) {
                        bannerFreeDesignBean.setFreeDesignDescription(data.getFreeDesigns().get(0).getDescription());
                        bannerFreeDesignBean.setFreeDesignType(data.getFreeDesigns().get(0).getType());
                        bannerFreeDesignBean.setFreeDesignName(data.getFreeDesigns().get(0).getName());
                        bannerFreeDesignBean.setFreeDesignContentUrl(data.getFreeDesigns().get(0).getContentUrl());
                        bannerFreeDesignBean.setFreeDesignPicUrl(data.getFreeDesigns().get(0).getPicUrl());
                        bannerFreeDesignBean.setFreeDesignObjectId(data.getFreeDesigns().get(0).getObjectId());
                    } else {
                        bannerFreeDesignBean.setFreeDesignDescription("");
                        bannerFreeDesignBean.setFreeDesignType("");
                        bannerFreeDesignBean.setFreeDesignName("");
                        bannerFreeDesignBean.setFreeDesignContentUrl("");
                        bannerFreeDesignBean.setFreeDesignPicUrl("");
                        bannerFreeDesignBean.setFreeDesignObjectId("");
                    }
                    // The header goes in first, at index 0, which is where bannerClickListener
                    // looks for it.
                    items.add(bannerFreeDesignBean);
                    List<Recommends.Data> dataList = data.getRecommends().getData();
                    if (!dataList.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i++) {
                            String type = dataList.get(i).getType();
                            // Only these three types become ContentItems; entries of any other
                            // type are dropped from the list.
                            if (type.equals("COMBO") || type.equals("ARTICLE") || type.equals("PHOTOSET")) {
                                ContentItem contentItem = new ContentItem();
                                // ExtInfo is an inner class of ContentItem, so it needs an
                                // existing ContentItem instance to create it.
                                ContentItem.ExtInfo extInfo = contentItem.new ExtInfo();
                                contentItem.setName(dataList.get(i).getName());
                                contentItem.setDescription(dataList.get(i).getDescription());
                                contentItem.setType(dataList.get(i).getType());
                                contentItem.setObjectId(dataList.get(i).getObjectId());
                                contentItem.setPicUrl(dataList.get(i).getPicUrl());
                                contentItem.setContentUrl(dataList.get(i).getContentUrl());
                                // Each kept entry is expected to carry an extInfo; a null one
                                // makes these calls throw NullPointerException.
                                extInfo.setBusinessId(dataList.get(i).getExtInfo().getBusinessId());
                                extInfo.setH5Url(dataList.get(i).getExtInfo().getH5Url());
                                extInfo.setSource(dataList.get(i).getExtInfo().getSource());
                                extInfo.setYunyanPrice(dataList.get(i).getExtInfo().getYunyanPrice());
                                extInfo.setYunyanPriceUnit(dataList.get(i).getExtInfo().getYunyanPriceUnit());
                                extInfo.setPublishTime(dataList.get(i).getExtInfo().getPublishTime());
                                contentItem.setExtInfo(extInfo);
                                items.add(contentItem);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    processLayout.setVisibility(View.GONE);
                    // Cached content is on screen before this call, so the network result replaces
                    // it in place.
                    loadNetworkData();
                } else {
                    processLayout.setVisibility(View.GONE);
                    loadNetworkData();
                }
            }
        });
    }


    /**
     * 加载定位数据
     */
    public void loadBaseData() {
        // The callback may arrive after the fragment has left its activity, so getActivity() is
        // checked before the activity's location bar is shown.
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData data) {
                if (data != null && getActivity() != null) {
                    getActivity().findViewById(R.id.location_layout).setVisibility(View.VISIBLE);

                } else {
                    Logger.log("MainPageFragment", "mBaseData is null ");
                }
            }
        });
    }

    /**
     * 首页请求网络刷新数据
     */
    public void loadNetworkData() {
        // Every network refresh also asks for the base data that reveals the location bar.
        loadBaseData();
        contentLayout.setVisibility(View.VISIBLE);
        if (items.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // The success listener rebuilds items in the same shape as the cache path. The error
        // listener keeps the current list and only decides between a toast and the default view.
        new IndexRequest(new Response.Listener<YunYanResponse<Index>>() {
            @Override
            public void onResponse(YunYanResponse<Index> response) {
                // A null response or null params counts as a failure. The spinner hides, and the
                // error view replaces the list only if nothing was loaded before.
                if (response != null && response.getResponseParams() != null) {
                    Logger.log("loadNetRefreshData", response.toString());
                    Index data = response.getResponseParams();
                    // The old list is cleared only after a usable response arrives, so an earlier
                    // cached list survives a failed request.
                    items.clear();
                    List<Index.BannerData> bannerDataList = data.getBanners();
                    BannerFreeDesignBean bannerFreeDesignBean = new BannerFreeDesignBean();
                    bannerFreeDesignBean.setType("BANNER");
                    List<String> contentUrlList = new ArrayList<>();
                    List<String> nameList = new ArrayList<>();
                    // 图片地址，或没有轮播数据时的默认图资源id
                    List picUrlList = new ArrayList<>();
                    List<String> typeList = new ArrayList<>();
                    List<String> descriptionList = new ArrayList<>();
                    List<String> idList = new ArrayList<>();
                    List<Index.BannerData.ExtInfo> extInfoList = new ArrayList<>();
                    if (!bannerDataList.isEmpty()) {
                        for (int i = 0; i < bannerDataList.size(); i++) {
                            picUrlList.add(bannerDataList.get(i).getPicUrl());
                            nameList.add(bannerDataList.get(i).getName());
                            contentUrlList.add(bannerDataList.get(i).getContentUrl());
                            typeList.add(bannerDataList.get(i).getType());
                            descriptionList.add(bannerDataList.get(i).getDescription());
                            idList.add(bannerDataList.get(i).getObjectId());
                            extInfoList.add(bannerDataList.get(i).getExtInfo());
                        }
                    } else {
                        picUrlList.add(R.mipmap.picture_default);
                        nameList.add("");
                        contentUrlList.add("");
                        typeList.add("");
                        descriptionList.add("");
                        idList.add("");
                        extInfoList.add(null);
                    }
                    bannerFreeDesignBean.setBannerContentUrlList(contentUrlList);
                    bannerFreeDesignBean.setBannerNameList(nameList);
                    bannerFreeDesignBean.setBannerPicUrlList(picUrlList);
                    bannerFreeDesignBean.setBannerTypeList(typeList);
                    bannerFreeDesignBean.setBannerDescriptionList(descriptionList);
                    bannerFreeDesignBean.setBannerObjectIdList(idList);
                    bannerFreeDesignBean.setExtInfoList(extInfoList);
                    if (!data.getFreeDesigns().isEmpty() && data.getFreeDesigns().get(0) != null) {
                        bannerFreeDesignBean.setFreeDesignDescription(data.getFreeDesigns().get(0).getDescription());
                        bannerFreeDesignBean.setFreeDesignType(data.getFreeDesigns().get(0).getType());
                        bannerFreeDesignBean.setFreeDesignName(data.getFreeDesigns().get(0).getName());
                        bannerFreeDesignBean.setFreeDesignContentUrl(data.getFreeDesigns().get(0).getContentUrl());
                        bannerFreeDesignBean.setFreeDesignPicUrl(data.getFreeDesigns().get(0).getPicUrl());
                        bannerFreeDesignBean.setFreeDesignObjectId(data.getFreeDesigns().get(0).getObjectId());
                    } else {
                        bannerFreeDesignBean.setFreeDesignDescription("");
                        bannerFreeDesignBean.setFreeDesignType("");
                        bannerFreeDesignBean.setFreeDesignName("");
                        bannerFreeDesignBean.setFreeDesignContentUrl("");
                        bannerFreeDesignBean.setFreeDesignPicUrl("");
                        bannerFreeDesignBean.setFreeDesignObjectId("");
                    }
                    items.add(bannerFreeDesignBean);
                    List<Recommends.Data> dataList = data.getRecommends().getData();
                    if (!dataList.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i++) {
                            String type = dataList.get(i).getType();
                            if (type.equals("COMBO") || type.equals("ARTICLE") || type.equals("PHOTOSET")) {
                                ContentItem contentItem = new ContentItem();
                                ContentItem.ExtInfo extInfo = contentItem.new ExtInfo();
                                contentItem.setName(dataList.get(i).getName());
                                contentItem.setDescription(dataList.get(i).getDescription());
                                contentItem.setType(dataList.get(i).getType());
                                contentItem.setObjectId(dataList.get(i).getObjectId());
                                contentItem.setPicUrl(dataList.get(i).getPicUrl());
                                contentItem.setContentUrl(dataList.get(i).getContentUrl());
                                extInfo.setBusinessId(dataList.get(i).getExtInfo().getBusinessId());
                                extInfo.setH5Url(dataList.get(i).getExtInfo().getH5Url());
                                extInfo.setSource(dataList.get(i).getExtInfo().getSource());
                                extInfo.setYunyanPrice(dataList.get(i).getExtInfo().getYunyanPrice());
                                extInfo.setYunyanPriceUnit(dataList.get(i).getExtInfo().getYunyanPriceUnit());
                                extInfo.setPublishTime(dataList.get(i).getExtInfo().getPublishTime());
                                contentItem.setExtInfo(extInfo);
                                items.add(contentItem);
                            }
                        }
                        //缓存数据
                        PreferenceStore<Index> indexPreferenceStore = new PreferenceStore<>(context, "Index", response.getResponseParams());
                        indexPreferenceStore.execute(null);
                    }
                    adapter.notifyDataSetChanged();
                    processLayout.setVisibility(View.GONE);

                } else {
                    processLayout.setVisibility(View.GONE);
                    if (items.isEmpty()) {
                        showDefaultView(R.mipmap.default_image_loadingfail, "重新加载", "哎呀，似乎出问题了");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An existing list stays visible with a short toast. An empty one is replaced by
                // the network-error default view, whose button retries.
                processLayout.setVisibility(View.GONE);
                if (!items.isEmpty()) {
                    Toast.makeText(context, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
                Logger.log("mainpage", "默认页面已执行");
                if (items.isEmpty()) {
                    showDefaultView(R.mipmap.default_image_neterror, "重新尝试", "哎呦，网络不给力");
                }
            }
        }).start();
    }

    /**
     * 加载更多首页精选内容
     */
    public void loadMoreRecommends() {
        // Asks for the current page, tagged with createTime. The rows are appended after those
        // already in items.
        new RecommendsRequest(createTime, page, new Response.Listener<YunYanResponse<Recommends>>() {
            @Override
            public void onResponse(YunYanResponse<Recommends> response) {
                // A null response or null params leaves the list and the page unchanged, with no
                // message.
                if (response != null && response.getResponseParams() != null) {
                    Recommends responseParams = response.getResponseParams();
                    Logger.log("上拉加载的数据", responseParams.toString());
                    List<Recommends.Data> data = responseParams.getData();
                    // After a non-empty page the page counter moves on even if every entry was
                    // filtered out; for example, page 2 with only unknown types still makes the
                    // next request page 3. An empty page shows "no more data" and keeps the
                    // counter, so the next pull asks for the same page again.
                    if (!data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            String type = data.get(i).getType();
                            if (type.equals("COMBO") || type.equals("ARTICLE") || type.equals("PHOTOSET")) {
                                ContentItem contentItem = new ContentItem();
                                ContentItem.ExtInfo extInfo = contentItem.new ExtInfo();
                                contentItem.setName(data.get(i).getName());
                                contentItem.setDescription(data.get(i).getDescription());
                                contentItem.setType(data.get(i).getType());
                                contentItem.setObjectId(data.get(i).getObjectId());
                                contentItem.setPicUrl(data.get(i).getPicUrl());
                                contentItem.setContentUrl(data.get(i).getContentUrl());
                                extInfo.setBusinessId(data.get(i).getExtInfo().getBusinessId());
                                extInfo.setH5Url(data.get(i).getExtInfo().getH5Url());
                                extInfo.setSource(data.get(i).getExtInfo().getSource());
                                extInfo.setYunyanPrice(data.get(i).getExtInfo().getYunyanPrice());
                                extInfo.setYunyanPriceUnit(data.get(i).getExtInfo().getYunyanPriceUnit());
                                extInfo.setPublishTime(data.get(i).getExtInfo().getPublishTime());
                                contentItem.setExtInfo(extInfo);
                                items.add(contentItem);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        page = page + 1;

                    } else {
                        if (!items.isEmpty()) {
                            Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request leaves page unchanged, so the next load-more retries the same
                // page.
                if (!items.isEmpty()) {
                    Toast.makeText(context, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records this screen's tag in MenuActivity's static currFragTag.
        MenuActivity.currFragTag = "云燕装修";
    }


    // 滚动监听器
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 根据已滑动的距离调整标题栏背景的透明度
            scrolledDistance = scrolledDistance + dy;
            // When the layout manager reports position 1 as the first fully visible item, the list
            // counts as back at its top and the total restarts from zero.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 1) {
                scrolledDistance = 0;
            }
            // The height is read on every scroll, because it is 0 until the title has been laid
            // out.
            titleHeight = titleBackground.getHeight();
            float alpha = 0f;
            if (titleHeight != 0) {
                alpha = (float) scrolledDistance / (float) titleHeight;
            }
            if (scrolledDistance <= titleHeight) {
                titleBackground.setAlpha(alpha);
            } else {
                titleBackground.setAlpha(1f);
            }
        }
    };
    // 首页列表item的点击监听器，根据item的type进行相应的跳转
    private OnItemLongClickListener itemClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            Logger.log("测试加载过程红onItemClick", "     " + position);
            if (items != null && !items.isEmpty() && items.get(position) != null) {
                switch (items.get(position).getType()) {
                    // Banner taps are handled through bannerClickListener, so the header row
                    // itself opens nothing here.
                    case "BANNER":
                        if (items.get(position) instanceof BannerFreeDesignBean) {
                        }
                        break;
                    case "PHOTOSET":
                        if (items.get(position) instanceof ContentItem) {
                            if (((ContentItem) items.get(position)).getObjectId() != null && !((ContentItem) items.get(position)).getObjectId().isEmpty()) {
                                // The photoset id is parsed as a long, so it must be numeric text
                                // or Long.parseLong throws NumberFormatException.
                                ImagePreviewActivity.startWithPhotosetId(getActivity(), Long.parseLong(((ContentItem) items.get(position)).getObjectId()), "MainPagePhotoSet");
                            }
                        }
                        break;
                    case "COMBO":
                        if (items.get(position) instanceof ContentItem) {
                            if (((ContentItem) items.get(position)).getObjectId() != null && !((ContentItem) items.get(position)).getObjectId().isEmpty()) {
                                ComboActivity.start(context, ((ContentItem) items.get(position)).getObjectId());
                            }
                        }
                        break;
                    case "ARTICLE":
                        if (items.get(position) instanceof ContentItem) {
                            // An article opens its h5Url in the web view with the fixed title
                            // "正文". Both the item name and the h5Url must be non-empty.
                            if (items.get(position) != null && !StringUtils.isEmpty(((ContentItem) items.get(position)).getName()) &&
                                ((ContentItem) items.get(position)).getExtInfo() != null && !StringUtils.isEmpty(((ContentItem) items.get(position)).getExtInfo().getH5Url())) {
                                BaseWebViewActivity.start(context, "正文", ((ContentItem) items.get(position)).getExtInfo().getH5Url());
                            }
                        }
                        break;
                    case "WEB":
                        if (items.get(position) instanceof ContentItem) {
                            // Opens contentUrl in the web view with the item name as title; both
                            // must be non-empty.
                            if (((ContentItem) items.get(position)).getName() != null && ((ContentItem) items.get(position)).getContentUrl() != null && !((ContentItem) items.get(position)).getName().isEmpty() && !((ContentItem) items.get(position)).getContentUrl().isEmpty()) {
                                BaseWebViewActivity.start(context, ((ContentItem) items.get(position)).getName(), ((ContentItem) items.get(position)).getContentUrl());
                            }
                        }
                        break;
                    case "LINK":
                        if (items.get(position) instanceof ContentItem) {
                            if (((ContentItem) items.get(position)).getContentUrl() != null && !((ContentItem) items.get(position)).getContentUrl().isEmpty()) {
                                // Hands the URL to whatever app handles ACTION_VIEW. startActivity
                                // throws ActivityNotFoundException if no app accepts it.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl = Uri.parse(((ContentItem) items.get(position)).getContentUrl());
                                intent.setData(contentUrl);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Items marked NONE are not clickable.
                    case "NONE":
                        if (items.get(position) instanceof ContentItem) {
                        }
                        break;
                }
            }
        }
    };
    // 轮播图的点击监听器
    private OnBannerClickListener bannerClickListener = new OnBannerClickListener() {
        @Override
        public void onBannerClick(int position) {
            // 轮播图回调的position从1开始，减1得到数据列表中的下标
            position = position - 1;
            // The cast assumes items[0] is the banner header that every cache or network rebuild
            // puts there.
            if (!items.isEmpty() && items.get(0) != null) {
                BannerFreeDesignBean bannerData = (BannerFreeDesignBean) items.get(0);
                if (bannerData != null) {
                    // The type list entry for this banner picks the action. For example, a tap on
                    // the second banner arrives as 2, becomes index 1, and reads the type at index
                    // 1.
                    String type = bannerData.getBannerTypeList().get(position);
                    switch (type) {
                        case "ARTICLE":
                            if (bannerData.getExtInfoList() != null && bannerData.getExtInfoList().get(position) != null && !StringUtils.isEmpty(bannerData.getExtInfoList().get(position).getH5Url())) {
                                BaseWebViewActivity.start(context, "正文", bannerData.getExtInfoList().get(position).getH5Url());
                            }
                            break;
                        case "PHOTOSET":
                            // The photoset id must be non-empty numeric text before it is parsed
                            // into a long.
                            if (bannerData.getBannerObjectIdList() != null && bannerData.getBannerObjectIdList().get(position) != null && !bannerData.getBannerObjectIdList().isEmpty() && !bannerData.getBannerObjectIdList().get(position).isEmpty()) {
                                ImagePreviewActivity.startWithPhotosetId(context, Long.parseLong(bannerData.getBannerObjectIdList().get(position)), "MainPagePhotoSet");
                            }
                            break;
                        case "WEB":
                            // Only checks that the name and URL lists are non-empty, then opens
                            // the entry at this position with its name as title.
                            if (bannerData.getBannerNameList() != null && bannerData.getBannerContentUrlList() != null && !bannerData.getBannerNameList().isEmpty() && !bannerData.getBannerContentUrlList().isEmpty()) {
                                BaseWebViewActivity.start(context, bannerData.getBannerNameList().get(position), bannerData.getBannerContentUrlList().get(position));
                            }
                            break;
                        case "COMBO":
                            if (bannerData.getBannerObjectIdList() != null && bannerData.getBannerObjectIdList().get(position) != null && !bannerData.getBannerObjectIdList().isEmpty() && !bannerData.getBannerObjectIdList().get(position).isEmpty()) {
                                ComboActivity.start(context, bannerData.getBannerObjectIdList().get(position));
                            }
                            break;
                        case "LINK":
                            // Opens this banner's URL in whatever app handles ACTION_VIEW.
                            if (bannerData.getBannerContentUrlList() != null && !bannerData.getBannerContentUrlList().isEmpty()) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl = Uri.parse(bannerData.getBannerContentUrlList().get(position));
                                intent.setData(contentUrl);
                                startActivity(intent);
                            }
                            break;
                        // Banners marked NONE do nothing when tapped.
                        case "NONE":

                            break;
                    }
                }

            }
        }
    };

    /**
     * Only the default state is saved. The list and the page counter persist only through rootView
     * while this instance lives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
