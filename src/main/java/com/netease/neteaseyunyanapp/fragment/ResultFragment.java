/*
 * Displays a paged list of photo sets filtered by picture tags, with a horizontal row of tag-group
 * titles that each open a bottom dialog of options. On creation it loads base data to build the
 * tag row and shows cached photos first, then requests page 1 from the network, saving the
 * unfiltered first page back to the cache. Choosing an option rewrites tagSelections, rebuilds the
 * comma-joined tagIds and reloads from page 1. Pull-to-refresh and load-more reuse tagIds,
 * pageIndex and requestTime. Only BUSINESS and DESIGNER items become rows, and an empty or failed
 * load swaps the list for a message view whose button clears the filters and reloads.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.cache.ObjectCallback;
import com.netease.framework.cache.ObjectLoader;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.activity.ImagePreviewActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.adapter.HomeAdapter;
import com.netease.neteaseyunyanapp.adapter.PicTagAdapter;
import com.netease.neteaseyunyanapp.adapter.SelectTitleAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemActionListener;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemTouchListener;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.model.PhotosetBean;
import com.netease.neteaseyunyanapp.request.PhotosRequest;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.Photos;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.TagDialog;
import com.netease.neteaseyunyanapp.ui.xrecyclerview.XRecyclerView;
import com.netease.neteaseyunyanapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the result photos, filtered by the selected picture tags.
 */

public class ResultFragment extends BaseFragment {

    /**
     * Inflated once and reused when the view is recreated; onCreateView detaches it from its old
     * parent instead of inflating again.
     */
    private View rootView = null;
    private RelativeLayout processLayout;
    private ImageView processImage;

    /**
     * Tag tree taken from MenuActivity, replaced when StartupDataManager delivers its copy.
     */
    private BaseData baseData =null;


    /**
     * Backing list shared by reference with photoAdapter, so every load changes it in place and
     * then notifies the adapter instead of assigning a new list.
     */
    private ArrayList<ListItem> photoItems;
    /**
     * Next page to request: reset to 1 before each fresh load and advanced by one only after a
     * non-empty page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    private Context context;
    /**
     * Time of the last first-page request; loadMorePhotos sends the same value so later pages
     * belong to the same query.
     */
    private long requestTime;
    private XRecyclerView recyclerView;
    private HomeAdapter photoAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager titleLayoutManager;
    private RecyclerView titleRecyclerView;
    private SelectTitleAdapter tagAdapter;
    private TagDialog tagDialog;

    /**
     * Top-level tag groups; index i here lines up with index i of selectedNames, tagNames and
     * tagSelections.
     */
    private List<BaseData.PicTags.Data>  tagGroups;
    /**
     * Comma-joined ids of the chosen options, empty when no filter is set; an empty value also
     * decides that results get cached.
     */
    private String tagIds = "";
    /**
     * Chosen option id per group, null where that group is unfiltered. Allocated with 20 slots,
     * set to null by the message button, and then recreated at selectedNames size on the next tag
     * tap.
     */
    private String[] tagSelections = null;
    /**
     * Titles shown in the tag row: the group name when the group is unfiltered, otherwise the
     * chosen option's name. The tag adapter holds this same list, so it is edited in place.
     */
    private List<String> selectedNames;
    /**
     * Group names used as dialog titles, indexed by group position.
     */
    private List<String> tagNames;


    private RelativeLayout resultContent;
    private View defaultLayout;
    private ImageView defaultView;
    private ImageView footImage;
    private Button defaultButton;
    private TextView defaultText;







    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds state and views and starts loading. Later calls detach the kept
        // rootView from its previous parent, because a view can have only one parent and adding it
        // to the new container would otherwise throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.result_layout, container, false);
        context = getActivity();
        tagIds = "";
        // The host must be MenuActivity; with any other activity this cast throws
        // ClassCastException.
        baseData = ((MenuActivity)context).getBaseData();
        photoItems = new ArrayList<>();
        tagSelections = new String[20];
        selectedNames =  new ArrayList<String>();
        tagNames = new ArrayList<String>();
        // initViews must run before initData, because the loaders touch resultContent,
        // processLayout and photoAdapter.
        initViews();
        initData();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        return rootView;
    }



    /**
     * Asks StartupDataManager for base data and rebuilds the tag row when the result is non-null;
     * a null result is only logged.
     */
    public void loadBaseData(){
        //load base data
        StartupDataManager.getInstance().getBaseData(
                new StartupDataManager.BaseDataCallback() {
                    @Override
                    public void onBaseDataLoaded(BaseData baseData) {
                        // Stored in the field because loadTags and buildTagOptions read baseData
                        // rather than the callback argument.
                        ResultFragment.this.baseData= baseData;
                        if (ResultFragment.this.baseData != null) {
                            loadTags();
                        } else {
                            Logger.debug("mBaseData is null ", "");
                        }
                    }
                });


    }

    /**
     * load tag groups
     */
    public void loadTags() {
        // A missing or empty group list leaves the current titles unchanged.
        if (baseData != null) {
            tagGroups = baseData.getPicTags().getData();
            if (tagGroups != null && !tagGroups.isEmpty()) {
                fillTagNames();
            }
        }
    }


    public List<String> fillTagNames(){
        // Resets the row to plain group names, dropping any chosen option titles. Example: groups
        // [A, B] give selectedNames [A, B]. The list returned is the same object the adapter
        // holds.
        selectedNames.clear();
        for (int i = 0; i < tagGroups.size(); i++){
            selectedNames.add(tagGroups.get(i).getName());
            tagNames.add(tagGroups.get(i).getName());
        }
       // Guarded because the adapter exists only after initViews has run.
       if (tagAdapter != null) {
           tagAdapter.notifyDataSetChanged();
       }
        return selectedNames;
    }

    /**
     * 某个标签组的选项，第一项为"不限"
     */
    public List<BaseData.PicTags.Data> buildTagOptions(int position){
        // Builds fresh Data copies on every call, so the dialog list is separate from tagGroups.
        // Entry 0 is the synthetic unfiltered option, so option k maps to child k-1; onItemTouch
        // relies on this. Example: children [X, Y] yield [不限, X, Y], and tapping index 2 selects
        // Y.
        List<BaseData.PicTags.Data> options = new ArrayList<>();
        // PicTags and Data are inner classes, so instances need an enclosing instance; group
        // exists only to create Data objects.
        BaseData.PicTags group = baseData.new PicTags();
        BaseData.PicTags.Data all = group.new Data();
        all.setName("不限");
        all.setParented("");
        // An empty id and parent mark this entry as applying no filter.
        all.setId("");
        all.setLeaf(true);
        all.setLevel(1);
        all.setChildren(null);
        options.add(all);

        for (int i =0; i< tagGroups.get(position).getChildren().size(); i++){
                BaseData.PicTags.Data data = group.new Data();
            data.setName(tagGroups.get(position).getChildren().get(i).getName());
                data.setLevel(tagGroups.get(position).getChildren().get(i).getLevel());
                data.setId(tagGroups.get(position).getChildren().get(i).getId());
                data.setParented(tagGroups.get(position).getChildren().get(i).getParented());
                // The child list is shared by reference, not copied.
                data.setChildren(tagGroups.get(position).getChildren().get(i).getChildren());
                data.setLeaf(tagGroups.get(position).getChildren().get(i).isLeaf());

            options.add(data);
        }
        return options;
    }


    private void initViews() {
        defaultLayout = rootView.findViewById(R.id.default_layout);
        resultContent = (RelativeLayout) rootView.findViewById(R.id.result_content);
        defaultView =  (ImageView)rootView.findViewById(R.id.default_view);
        defaultText = (TextView) rootView.findViewById(R.id.default_text);
        defaultButton = (Button)rootView.findViewById(R.id.default_button);


        processImage = (ImageView) rootView.findViewById(R.id.content_process_image);
        // The progress image background must be an AnimationDrawable, or this cast throws.
        // Starting it here keeps it animating whenever processLayout is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) processImage.getBackground();
        animationDrawable.start();
        processLayout = (RelativeLayout) rootView.findViewById(R.id.content_process_layout);

        titleRecyclerView = (RecyclerView) rootView.findViewById(R.id.result_select_title_recyclerview);
        titleLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        titleRecyclerView.setLayoutManager(titleLayoutManager);
        // Both adapters receive the same list objects that the loaders and tag handlers change.
        tagAdapter = new SelectTitleAdapter(context, selectedNames, tagListener);
        titleRecyclerView.setAdapter(tagAdapter);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.result_recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new HomeAdapter(context, photoItems, photoListener);
        recyclerView.setAdapter(photoAdapter);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth() ;
        View foot = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
        // Centers the footer spinner: left inset is half the screen width minus 40dp converted by
        // DensityUtil. Example: a 1080px screen where 40dp is 120px gives 540 - 120 = 420px.
        foot.setPadding(screenWidth/2-DensityUtil.dipToPx(context, 40), 0 ,0 , 0);
        footImage = (ImageView)foot.findViewById(R.id.foot_process_iamge);
        // Glide plays the animated loading GIF in the footer.
        Glide.with(context).load(R.drawable.load_gif).into(footImage);
        recyclerView.setFootView(foot);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both callbacks wait one second on a Handler tied to the calling thread's looper.
                // They mark refresh or load-more complete right after starting the request, not
                // when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        // Refresh restarts at page 1 with the current filter and caches only when
                        // unfiltered, as the tag dialog does.
                        if (!StringUtils.isEmpty(tagIds)) {
                            loadPhotos(false);
                        } else {
                            loadPhotos(true);
                        }
                        Logger.debug("tagIds", tagIds);
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMorePhotos();
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }


    /**
     * Replaces the result list with a message view made of an image, text and a button. Only the
     * empty-result image hides the button. The button clears every filter, reloads base data so
     * the row shows group names again, and requests the unfiltered first page with caching.
     */
    public void showMessageState(int imageId, String buttonText, String text){
        resultContent.setVisibility(View.GONE);
        defaultView.setBackgroundResource(imageId);
        defaultText.setText(text);
        if (imageId == R.mipmap.default_image_pagenull){
            defaultButton.setVisibility(View.GONE);
        }else {
            defaultButton.setVisibility(View.VISIBLE);
        }
        defaultButton.setText(buttonText);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagIds= "";
                // Null makes the next tag tap allocate a new array sized to the group count.
                tagSelections = null;
                loadBaseData();
                pageIndex = 1;
                loadPhotos(true);
            }
        });

    }

    /**
     * Base data and the cache load start together. The cache callback then starts the network
     * request, so cached rows appear first and are replaced when page 1 arrives.
     */
    private void initData() {
        loadBaseData();
        loadCachedPhotos();
    }

    /**
     * Fetches page pageIndex for the current tagIds. The spinner is shown only when the list is
     * empty, so reloading over existing rows happens without it.
     */
    public void loadPhotos(boolean shouldSaveCache) {
        resultContent.setVisibility(View.VISIBLE);
        if (photoItems.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // A new timestamp for this query, reused by later loadMorePhotos calls.
        requestTime = System.currentTimeMillis();
        new PhotosRequest(tagIds, requestTime, pageIndex, new Response.Listener<YunYanResponse<Photos>>(){

            @Override
            public void onResponse(YunYanResponse<Photos> response) {
                if (response != null && response.getResponseParams() != null) {
                    Logger.debug("loadNetData()", response.toString());
                    // Cleared only after a response arrives, so on a network error the old rows
                    // stay visible.
                    photoItems.clear();
                    List<Photos.Data> dataList = response.getResponseParams().getData();
                    if (!dataList.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i ++) {
                            String type = dataList.get(i).getType();
                            // Other types are skipped. Example: a page of [BUSINESS, other,
                            // DESIGNER] yields two rows, and pageIndex still advances by one.
                            if (type.equals("BUSINESS")||type.equals("DESIGNER")) {
                                PhotosetBean   itemPhoto = new PhotosetBean();
                                itemPhoto.setType(dataList.get(i).getType());
                                itemPhoto.setName(dataList.get(i).getName());
                                itemPhoto.setPhotosetId(dataList.get(i).getPhotosetId());
                                itemPhoto.setItemId(dataList.get(i).getId());
                                itemPhoto.setUrl(dataList.get(i).getUrl());
                                itemPhoto.setObjectId(dataList.get(i).getObjectId());
                                itemPhoto.setTags(dataList.get(i).getTags());
                                photoItems.add(itemPhoto);
                            }
                        }
                        if (shouldSaveCache) {
                            // Stores the whole response params, skipped types included, under the
                            // "Photos" key that loadCachedPhotos reads.
                            PreferenceStore<Photos> photosStore = new PreferenceStore<Photos>(context, "Photos", response.getResponseParams());
                            photosStore.save(null);
                        }
                        // Example: a first load at page 1 leaves pageIndex at 2, so the next
                        // load-more asks for page 2.
                        pageIndex = pageIndex + 1;
                    } else {
                        // The list was just cleared, so an empty page always ends in the
                        // no-results state.
                        if (photoItems.isEmpty()) {
                            showMessageState(R.mipmap.default_image_pagenull, "回到首页", "已经探索到无人的荒野");
                        }
                    }
                    // Runs for both outcomes, so the adapter drops old rows and the spinner hides.
                    photoAdapter.notifyDataSetChanged();
                    processLayout.setVisibility(View.GONE);
                } else {
                    // A null response or null params shows the retry state only when nothing is on
                    // screen.
                    if (photoItems.isEmpty()) {
                        showMessageState(R.mipmap.default_image_loadingfail, "重新加载", "哎呀，似乎出问题了");
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                processLayout.setVisibility(View.GONE);
                // Existing rows get a toast and stay; an empty list gets the full-screen network
                // error state. The two checks exclude each other.
                if (!photoItems.isEmpty()) {
                    Toast.makeText(context, "哎哟，网络不给力",Toast.LENGTH_SHORT).show();
                }
                if (photoItems.isEmpty()) {
                    showMessageState(R.mipmap.default_image_neterror, "重新尝试", "哎哟，网络不给力");
                }
            }
        }).start();
    }

    /**
     * Shows eligible rows from the Photos object saved by loadPhotos, then requests fresh page 1
     * with caching on both the hit and the miss path. Cached rows stay on screen if that request
     * fails.
     */
    public void loadCachedPhotos() {
        resultContent.setVisibility(View.VISIBLE);
        if (photoItems.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // Uses the same key and class that loadPhotos saves with.
        ObjectLoader<Photos> photosLoader = new ObjectLoader<Photos>(context, "Photos", Photos.class);
        photosLoader.load(new ObjectCallback.Listener<Photos>() {
            @Override
            public void onLoaded(Photos photos) {
                if (photos != null) {
                    photoItems.clear();
                    List<Photos.Data> dataList = photos.getData();
                    Logger.debug("ResultFragment   Cache", photos.toString());
                    if (!dataList.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i ++) {
                            String type = dataList.get(i).getType();
                            if (type.equals("BUSINESS")||type.equals("DESIGNER")) {
                                PhotosetBean  itemPhoto = new PhotosetBean();
                                itemPhoto.setType(dataList.get(i).getType());
                                itemPhoto.setName(dataList.get(i).getName());
                                itemPhoto.setPhotosetId(dataList.get(i).getPhotosetId());
                                itemPhoto.setItemId(dataList.get(i).getId());
                                itemPhoto.setUrl(dataList.get(i).getUrl());
                                itemPhoto.setObjectId(dataList.get(i).getObjectId());
                                itemPhoto.setTags(dataList.get(i).getTags());
                                photoItems.add(itemPhoto);
                            }

                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                    processLayout.setVisibility(View.GONE);
                    loadPhotos(true);
                } else {
                    loadPhotos(true);
                }
            }
        });

    }


    /**
     * Appends the next page using the same tagIds and requestTime as the last first-page load,
     * without clearing. An empty page or an error only shows a toast, and only when rows exist.
     * pageIndex is left unchanged, so the next pull asks for the same page again.
     */
    public void loadMorePhotos() {
        new PhotosRequest(tagIds, requestTime, pageIndex, new Response.Listener<YunYanResponse<Photos>>(){

            @Override
            public void onResponse(YunYanResponse<Photos> response) {
                if (response != null && response.getResponseParams() != null) {
                    List<Photos.Data> dataList = response.getResponseParams().getData();
                    if (!dataList.isEmpty()) {
                        for (int i = 0; i < dataList.size(); i ++) {
                            String type = dataList.get(i).getType();
                            if (type.equals("BUSINESS")||type.equals("DESIGNER")) {
                                PhotosetBean  itemPhoto = new PhotosetBean();

                                itemPhoto.setType(dataList.get(i).getType());
                                itemPhoto.setName(dataList.get(i).getName());
                                itemPhoto.setPhotosetId(dataList.get(i).getPhotosetId());
                                itemPhoto.setItemId(dataList.get(i).getId());
                                itemPhoto.setUrl(dataList.get(i).getUrl());
                                itemPhoto.setObjectId(dataList.get(i).getObjectId());
                                itemPhoto.setTags(dataList.get(i).getTags());
                                photoItems.add(itemPhoto);
                            }
                        }
                        photoAdapter.notifyDataSetChanged();
                        pageIndex = pageIndex + 1;
                    } else if (!photoItems.isEmpty()) {
                        Toast.makeText(context, "没有更多数据",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!photoItems.isEmpty()) {
                    Toast.makeText(context, "哎哟，网络不给力",Toast.LENGTH_SHORT).show();
                }
            }
        }).start();
    }

    /**
     * Opens a bottom dialog listing the tapped group's options; picking one rewrites that group's
     * filter and reloads from page 1.
     */
    private OnItemActionListener tagListener = new OnItemActionListener() {
        @Override
        public void onItemAction(final View view, final int position, SelectTitleAdapter.SelectViewHolder holder) {
            // Created lazily after the message button has cleared it, sized to the current number
            // of titles.
            if (tagSelections == null) {
                tagSelections = new String[selectedNames.size()];
            }
            // Passes the group's current selection so the adapter can show which option is chosen.
            PicTagAdapter optionsAdapter = new PicTagAdapter(context, buildTagOptions(position), tagSelections[position], new OnItemTouchListener() {
                @Override
                public void onItemTouch(View view, int optionPosition) {
                    // Rebuilds the options to read the tapped name; optionPosition 0 is the
                    // unfiltered entry and any other value maps to child optionPosition-1.
                    if (!buildTagOptions(position).get(optionPosition).getName().equals("不限")) {
                        // Replaced in place so the row shows the chosen option's name at the
                        // group's position.
                        selectedNames.remove(position);
                        selectedNames.add(position, tagGroups.get(position).getChildren().get(optionPosition-1).getName());
                        tagAdapter.notifyDataSetChanged();
                        tagIds= "";
                        pageIndex = 1;
                        String id = tagGroups.get(position).getChildren().get(optionPosition-1).getId();
                        String parentId = tagGroups.get(position).getChildren().get(optionPosition-1).getParented();

                        tagSelections[position]=id;
                        // Example: tagSelections [null, "7", "3"] build "7,3," and the trim below
                        // gives "7,3".
                        for (int i = 0 ; i<tagSelections.length; i++){
                            if (tagSelections[i] != null) {
                                tagIds= tagIds+tagSelections[i] + ",";
                            }
                        }
                        // This group's slot was just set, so the string ends with a comma to
                        // remove.
                        tagIds = tagIds.substring(0, tagIds.length() - 1);
                        Logger.debug("tagIds",tagIds);
                        if (!StringUtils.isEmpty(tagIds)) {
                            // Filtered results are not cached, so the cache keeps the unfiltered
                            // list.
                            loadPhotos(false);
                        } else {
                            loadPhotos(true);
                        }
                        photoAdapter.notifyDataSetChanged();

                    } else {
                        // The unfiltered option restores the group name and clears its slot.
                        selectedNames.remove(position);
                        selectedNames.add(position, tagGroups.get(position).getName());
                        tagAdapter.notifyDataSetChanged();
                        tagIds= "";
                        pageIndex = 1;

                        tagSelections[position]=null;
                        for (int i = 0 ; i<tagSelections.length; i++){
                            if (tagSelections[i] != null) {
                                tagIds= tagIds+tagSelections[i] + ",";
                            }
                        }
                        // Every slot may now be null, leaving tagIds empty; without the guard the
                        // substring end index would be -1.
                        if (!tagIds.isEmpty()){
                            tagIds = tagIds.substring(0, tagIds.length() - 1);
                        }
                        Logger.debug("tagIds",tagIds);
                        if (!StringUtils.isEmpty(tagIds)) {
                            loadPhotos(false);
                        } else {
                            // With no filters left, results are cached again.
                            loadPhotos(true);
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the top and closes the dialog; by the time a touch arrives,
                    // tagDialog holds the dialog created below.
                    recyclerView.smoothScrollToPosition(0);
                    tagDialog.dismiss();
                }
            });
            // The dialog is cancelable, spans the full width at a fixed 320dp height, sits at the
            // bottom and dims the content behind it to 0.8.
            tagDialog = new TagDialog(context, R.style.MyDialog, optionsAdapter);
            tagDialog.setCancelable(true);
            tagDialog.show();
            Window dialogWindow = tagDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.bottom_menu_animation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.dipToPx(context, 320);
            params.dimAmount = 0.8f;
            params.alpha = 1.0f;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogWindow.setAttributes(params);
            // The title is always the group name, even when an option is chosen, because tagNames
            // is never rewritten.
            tagDialog.setTitleText(tagNames.get(position));
        }
    };

    /**
     * A long press opens the preview only for PhotosetBean rows whose photoset id is non-zero; any
     * other row is ignored.
     */
    private OnItemLongClickListener photoListener = new OnItemLongClickListener() {

        @Override
        public void onItemLongClick(View view, int position) {
            if (!photoItems.isEmpty() && photoItems.get(position) != null && photoItems.get(position) instanceof PhotosetBean && ((PhotosetBean) photoItems.get(position)).getPhotosetId() != 0) {
                ImagePreviewActivity.startWithPhotosetId(getActivity(), ((PhotosetBean) photoItems.get(position)).getPhotosetId(), "ResultPhotoSet");
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each time the fragment resumes it writes its title string into MenuActivity's static
     * currFragTag.
     */
    @Override
    public void onResume() {
        super.onResume();
             MenuActivity.currFragTag = "效果图";
    }
}
