/*
 * Shows a paged list of renovation articles with a topic filter. On the first view it shows the
 * article list cached under the key "Articles", then asks the server for page 1 through
 * ArticlesRequest. The topic menu is built from BaseData, which StartupDataManager delivers
 * asynchronously. XRecyclerView's pull-to-refresh and load-more callbacks rerun the same loaders.
 * The articles list, pageIndex, topicId and requestTime are shared by all loaders and listeners,
 * and a placeholder view replaces the list when a load yields nothing or fails.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.netease.neteaseyunyanapp.activity.BaseWebViewActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.constant.Constant;
import com.netease.neteaseyunyanapp.adapter.HomeAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemClickListener;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.model.ArticleBean;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.request.ArticlesRequest;
import com.netease.neteaseyunyanapp.response.Articles;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.TopicDialog;
import com.netease.neteaseyunyanapp.ui.xrecyclerview.XRecyclerView;
import com.netease.neteaseyunyanapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment extends BaseFragment {
    private Context context;

    //滚动加载参数
    private ImageView footImage;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;
    /**
     * The same list instance is handed to HomeAdapter, so loaders change it in place and then call
     * notifyDataSetChanged; replacing the reference would detach it from the adapter.
     */
    private ArrayList<ListItem> articles;
    /**
     * Set only by loadArticles and passed unchanged by loadMoreArticles, so every later page is
     * requested with the timestamp of the latest first-page request.
     */
    private long requestTime;

    //标题栏
    private TextView middleTitle;
    /**
     * Holds the label of the list last loaded successfully; a refresh with a topic selected reuses
     * it as the heading.
     */
    private String title = "学装修"; //标题内容
    private TextView rightTitle;

    //加载相关
    private RelativeLayout  processLayout;
    private ImageView processImage;
    private AnimationDrawable loadingAnimation;


    //占位图相关
    private View defaultLayout;
    private ImageView defaultImage;
    private TextView defaultText;
    private Button defaultButton;
    private RelativeLayout contentLayout;

    /**
     * Kept across view re-creation so the list, scroll state and loaded data survive when the
     * fragment's view is requested again.
     */
    private View rootView = null;

    /**
     * The next page to request: reset to 1 before every first-page load and incremented after each
     * non-empty response, so after page 1 arrives a load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * An empty id means no topic filter; the loaders treat it as the default "学装修" list, and only
     * that list is written to the cache.
     */
    private String topicId = ""; //topicid
    /**
     * Stays null until StartupDataManager answers; the menu button fetches it instead of opening
     * the dialog while it is null.
     */
    private BaseData baseData;

    private TopicDialog topicDialog;
    /**
     * The raw child lists taken from the topic tree; the dialog is given the flattened copies
     * below.
     */
    private List<BaseData.ArticleTopics.Data> firstGroup;
    private List<BaseData.ArticleTopics.Data> secondGroup;
    /**
     * The same two list instances are passed to every TopicDialog, and the topic listeners index
     * into them by position, so they are cleared and refilled rather than replaced.
     */
    private List<BaseData.ArticleTopics.Data> firstGroupTopics;
    private List<BaseData.ArticleTopics.Data> secondGroupTopics;

    /**
     * These three stay null until buildTopicMenu finds both topic groups non-empty, and the dialog
     * receives whatever value they hold at that moment.
     */
    private OnItemClickListener firstTopicListener;
    private OnItemClickListener secondTopicListener;
    private View.OnClickListener resetListener;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls reuse the inflated view and its loaded
        // data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.learn_layout, parent, false);
            context = getActivity();
            topicId = "";
            articles = new ArrayList<>();
            firstGroupTopics = new ArrayList<>();
            secondGroupTopics = new ArrayList<>();
            initViews();
            loadContent();
        } else {
            // A view that still has a parent cannot be returned for attaching again, so the cached
            // root is first detached from its previous container.
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        // The title views belong to the hosting activity's layout, not to this fragment's view, so
        // they are looked up through getActivity().
        middleTitle = getActivity().findViewById(R.id.midle_title);

        //初始化占位图
        defaultLayout = rootView.findViewById(R.id.default_layout);
        defaultText = rootView.findViewById(R.id.default_text);
        defaultImage = rootView.findViewById(R.id.default_view);
        defaultButton = rootView.findViewById(R.id.default_button);
        contentLayout = rootView.findViewById(R.id.learn_content);

        //初始化标题
        rightTitle = getActivity().findViewById(R.id.right_title);

        //初始化列表
        recyclerView = rootView.findViewById(R.id.learn_recycler_view);

        //初始化加载进度条
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        processImage = rootView.findViewById(R.id.content_process_image);
        ((AnimationDrawable) processImage.getBackground()).start();
        processLayout = rootView.findViewById(R.id.content_process_layout);

        // The recycler and listeners need the views found above, so these calls stay last.
        setupRecycler();
        bindListeners();
    }

    public void setupRecycler() {
        //配置recyclerView
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(context, articles, articleClickListener);
        recyclerView.setAdapter(adapter);
        //initFootView
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        View footView = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
        // Left padding of half the screen width minus 40 dp moves the footer content start to 40
        // dp left of centre; if dip2px gives 120 px, a 1080-px-wide screen gets 540 - 120 = 420
        // px.
        footView.setPadding(screenWidth/2 - DensityUtil.dip2px(context, 40), 0, 0, 0);
        footImage = footView.findViewById(R.id.foot_process_iamge);
        Glide.with(context).load(R.drawable.load_gif).into(footImage);
        recyclerView.setFootView(footView);

        //设置监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts paging at 1 and re-requests BaseData, so topic
                        // changes on the server reach the menu.
                        pageIndex = 1;
                        fetchBaseData();
                        // With a topic selected, the current heading is kept and the cache is left
                        // alone; without one, the default list is reloaded and cached.
                        if (!StringUtils.isEmpty(topicId)) {
                            loadArticles(title, false);
                        } else {
                            loadArticles("学装修", true);
                        }
                        //加载完毕
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the page at the current pageIndex; the counter only advances
                        // when that page comes back non-empty.
                        loadMoreArticles();
                        //加载完毕
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    public void bindListeners() {
        rightTitle.setOnClickListener(menuClickListener);
    }


    /**
     * Hides the list and shows the given image, text and button label; the empty-topic image hides
     * the button, and the other images show it.
     */
    public void showPlaceholder(int imageId, String buttonText, String text) {
            contentLayout.setVisibility(View.GONE);
            defaultImage.setBackgroundResource(imageId);
            defaultText.setText(text);
            if (imageId == R.mipmap.default_image_pagenull) {
                defaultButton.setVisibility(View.GONE);
            } else {
                defaultButton.setVisibility(View.VISIBLE);
            }
            defaultButton.setText(buttonText);
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder button always returns to the unfiltered list, caching it and
                    // re-requesting BaseData.
                    pageIndex = 1;
                    topicId = "";
                    fetchBaseData();
                    loadArticles("学装修",true);
                }
            });
    }



    private OnItemLongClickListener articleClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {

            // Opens the article's H5 page in a web view titled "正文" only when the item is an
            // ArticleBean with a non-empty URL; this is wired as the adapter's long-click handler.
            if (!articles.isEmpty() && articles.get(position) != null) {
                if (articles.get(position) instanceof ArticleBean) {
                    if (((ArticleBean) articles.get(position)).getH5Url() != null && !(((ArticleBean) articles.get(position)).getH5Url().isEmpty())) {
                        BaseWebViewActivity.start(context, "正文", ((ArticleBean) articles.get(position)).getH5Url());
                    }
                }

            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without BaseData the tap only starts a fetch and opens nothing, so the menu appears
            // on a later tap once the data has arrived.
            if (baseData == null) {
                fetchBaseData();
            } else {
                List<String> topics = new ArrayList<>();
                // Two fixed tab titles, matching the two topic groups passed right after them.
                topics.add("装修流程");
                topics.add("经验攻略");
                topicDialog = new TopicDialog(context, R.style.MyDialog, topics,topicId, firstGroupTopics, secondGroupTopics, firstTopicListener, secondTopicListener, resetListener);
                topicDialog.setCancelable(true);
                topicDialog.show();

                // Window settings are applied after show(), and they place the dialog at the
                // bottom, full width and 320 dp tall, with the content behind it dimmed by 0.8.
                Window window = topicDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.bottom_menu_animation);
                //内容区域向下填充
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = DensityUtil.dip2px(context, 320);//dialog的高度

                wl.dimAmount = 0.8f;
                wl.alpha = 1.0f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(wl);
            }
        }
    };

    /**
     * Flattens the topic tree for the dialog. The two groups are the children of the first and
     * second nodes under the first top-level entry. The first group lists each node followed by
     * its own children, one level deep, so A(a1, a2), B becomes [A, a1, a2, B]. The second group
     * lists only its top nodes.
     */
    public void buildTopicMenu() {
        if (baseData != null) {
            // Cleared first because every fetchBaseData call runs this method again, which would
            // otherwise append duplicate topics.
            firstGroupTopics.clear();
            secondGroupTopics.clear();

            BaseData.ArticleTopics articleTopics = baseData.getArticleTopics();
            firstGroup = articleTopics.getData().get(0).getChildren().get(0).getChildren();
            secondGroup = articleTopics.getData().get(0).getChildren().get(1).getChildren();
            for (int i = 0; i < firstGroup.size(); i++) {
                firstGroupTopics.add(firstGroup.get(i));
                firstGroupTopics.addAll(firstGroup.get(i).getChildren());
            }
            for (int j = 0; j < secondGroup.size(); j++) {
                secondGroupTopics.add(secondGroup.get(j));
            }
            // Listeners are created only when both groups have entries; otherwise they keep their
            // previous values, which are null before the first success.
            if (!firstGroupTopics.isEmpty() && !secondGroupTopics.isEmpty()) {
                firstTopicListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        BaseData.ArticleTopics.Data data = firstGroupTopics.get(position);
                        // Only leaf topics load articles; header rows in the flattened list ignore
                        // taps. A selected topic is loaded without saving, so the cached default
                        // list is not replaced by a filtered one.
                        if (data.isLeaf()) {
                            topicId = data.getId();
                            pageIndex = 1;
                            loadArticles(data.getName(), false);
                            topicDialog.dismiss();
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                };

                secondTopicListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        BaseData.ArticleTopics.Data data = secondGroupTopics.get(position);
                        if (data.isLeaf()) {
                            topicId = data.getId();
                            pageIndex = 1;
                            loadArticles(data.getName(), false);
                            topicDialog.dismiss();
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }

                };

                // Reset clears the topic filter and reloads page 1 of the default list with
                // caching enabled.
                resetListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageIndex = 1;
                        topicId = "";
                        loadArticles("学装修", true);
                        topicDialog.dismiss();
                        recyclerView.smoothScrollToPosition(0);
                    }
                };

            }
        }
    }


    private void loadContent() {
        // The loading indicator is shown at once, and base data and the cached list are then
        // requested independently.
        processLayout.setVisibility(View.VISIBLE);
        fetchBaseData();
        loadCachedArticles();
    }

    public void fetchBaseData() {
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                // The callback's result replaces the field even when it is null; only non-null
                // data rebuilds the menu.
                LearnFragment.this.baseData = baseData;
                if (LearnFragment.this.baseData != null) {
                    buildTopicMenu();
                } else {
                    Logger.d("LearnFragment", "mBaseData is null ");
                }
            }
        });
    }


    /**
     * Shows the cached list if there is one and then always requests a fresh page 1 of the default
     * list. A cached object with an empty data list still hides the loader and leaves the current
     * items in place.
     */
    public void loadCachedArticles() {
        contentLayout.setVisibility(View.VISIBLE);
        if (articles.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // Reads the object under the key "Articles", the same key that loadArticles writes when
        // saveCache is true.
        ObjectLoader objectLoader = new ObjectLoader<Articles>(context, "Articles", Articles.class);
        objectLoader.load(new ObjectCallback.Listener<Articles>() {
            @Override
            public void onLoaded(Articles data) {
                if (data != null) {
                    Logger.d("LearnFragment   Cache", data.toString());
                    List<Articles.Data> articlesList = data.getData();
                    if (!articlesList.isEmpty()) {
                        // A non-empty cache replaces the list contents; each entry becomes an
                        // ArticleBean of type "LEARN", the same mapping the network loaders use.
                        articles.clear();
                        for (int i = 0; i < articlesList.size(); i++) {
                            ArticleBean articleBean = new ArticleBean();
                            //记录文章类型
                            articleBean.setType("LEARN");
                            articleBean.setTitle(articlesList.get(i).getTitle());
                            articleBean.setDigest(articlesList.get(i).getDigest());
                            articleBean.setHeadPicUrl(articlesList.get(i).getHeadPicUrl());
                            articleBean.setDocUrl(articlesList.get(i).getDocUrl());
                            articleBean.setSource(articlesList.get(i).getSource());
                            articleBean.setPublishTime(articlesList.get(i).getPublishTime());
                            articleBean.setH5Url(articlesList.get(i).getH5Url());
                            articles.add(articleBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    processLayout.setVisibility(View.GONE);
                    loadArticles("学装修", true);
                } else {
                    loadArticles("学装修", true);
                }
            }
        });
    }


    /**
     * Loads the first page for the current topicId and pageIndex and replaces the list with it. On
     * success labelName becomes the heading. When saveCache is true the response is stored for the
     * next launch.
     */
    public void loadArticles(final String labelName, final boolean saveCache) {
        contentLayout.setVisibility(View.VISIBLE);
        // The full-screen loader is shown only when there is nothing to display; otherwise the old
        // items stay visible until the answer replaces them.
        if (articles.isEmpty()) {
            processLayout.setVisibility(View.VISIBLE);
        }
        // Recorded here so that loadMoreArticles asks for later pages with this same timestamp.
        requestTime = System.currentTimeMillis();
        ArticlesRequest articlesRequest = new ArticlesRequest(topicId, requestTime, pageIndex,
                new Response.Listener<YunYanResponse<Articles>>() {
                    @Override
                    public void onResponse(YunYanResponse<Articles> response) {
                        if (response != null && response.getResponseParams() != null) {
                            Logger.d("onResponse", response.toString());
                            List<Articles.Data> articlesList = response.getResponseParams().getData();
                            if (!articlesList.isEmpty()) {
                                // A non-empty response replaces all current items instead of
                                // appending, which is what a first-page load needs.
                                articles.clear();
                                Logger.d("articlesList", articlesList.toString());
                                for (int i = 0; i < articlesList.size(); i++) {
                                    ArticleBean articleBean = new ArticleBean();
                                    //记录文章类型
                                    articleBean.setType("LEARN");
                                    articleBean.setTitle(articlesList.get(i).getTitle());
                                    articleBean.setDigest(articlesList.get(i).getDigest());
                                    articleBean.setHeadPicUrl(articlesList.get(i).getHeadPicUrl());
                                    articleBean.setDocUrl(articlesList.get(i).getDocUrl());
                                    articleBean.setSource(articlesList.get(i).getSource());
                                    articleBean.setPublishTime(articlesList.get(i).getPublishTime());
                                    articleBean.setH5Url(articlesList.get(i).getH5Url());
                                    articles.add(articleBean);

                                    //记录文章列表，以备缓存
                                    if (saveCache) {
                                        // Stores the whole response parameters under "Articles",
                                        // the key read by loadCachedArticles.
                                        PreferenceStore preferenceStore = new PreferenceStore(context, "Articles", response.getResponseParams());
                                        preferenceStore.save(null);
                                    }
                                }
                                //设置起始页数
                                pageIndex++;
                            } else {
                                // 该话题没有文章
                                articles.clear();
                                // The topic has no articles: the list is emptied and the
                                // no-content image appears without a button.
                                showPlaceholder(R.mipmap.default_image_pagenull,"回到首页","已经探索到了无人的荒野");
                            }
                            //改变标题
                            middleTitle.setText(labelName);
                            title = labelName;
                            Constant.MENUACTIVITY_TITLE_LEARN = title;
                            adapter.notifyDataSetChanged();
                            processLayout.setVisibility(View.GONE);
                        } else {
                            processLayout.setVisibility(View.GONE);
                            // A response without parameters keeps existing items on screen and
                            // falls back to the retry placeholder only when the list is empty.
                            if (articles.isEmpty()) {
                                showPlaceholder(R.mipmap.default_image_loadingfail,"重新加载","哎呀，似乎出问题了");
                            }
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                processLayout.setVisibility(View.GONE);
                // On a network error a toast appears if items are already shown; otherwise the
                // list area gives way to the retry placeholder.
                if (!articles.isEmpty()) {
                    Toast.makeText(context, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
                if (articles.isEmpty()) {
                    showPlaceholder(R.mipmap.default_image_neterror,"重新尝试","哎呦，网络不给力");
                }
            }
        });
        articlesRequest.start();
    }

    /**
     * Appends the page at pageIndex, using the same topicId and requestTime as the last first-page
     * load. It changes neither the heading, the cache nor the loading indicator.
     */
    public void loadMoreArticles() {
        ArticlesRequest articlesRequest = new ArticlesRequest(topicId, requestTime,pageIndex, new Response.Listener<YunYanResponse<Articles>>() {
            @Override
            public void onResponse(YunYanResponse<Articles> response) {
                if (response != null && response.getResponseParams() != null) {
                    List<Articles.Data> articlesList = response.getResponseParams().getData();
                    if (!articlesList.isEmpty()) {
                        for (int i = 0; i < articlesList.size(); i++) {
                            ArticleBean articleBean = new ArticleBean();
                            //记录文章类型
                            articleBean.setType("LEARN");
                            articleBean.setTitle(articlesList.get(i).getTitle());
                            articleBean.setDigest(articlesList.get(i).getDigest());
                            articleBean.setHeadPicUrl(articlesList.get(i).getHeadPicUrl());
                            articleBean.setDocUrl(articlesList.get(i).getDocUrl());
                            articleBean.setSource(articlesList.get(i).getSource());
                            articleBean.setPublishTime(articlesList.get(i).getPublishTime());
                            articleBean.setH5Url(articlesList.get(i).getH5Url());
                            articles.add(articleBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Advances only after a non-empty page, so an empty or failed page is
                        // requested again on the next load-more.
                        pageIndex++;
                    } else {
                        // An empty page ends the list; the toast appears only when there are items
                        // to be at the end of.
                        if (!articles.isEmpty()) {
                            Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Load-more errors show only a toast, and the existing items remain.
                if (!articles.isEmpty()) {
                    Toast.makeText(context, "哎呦，网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
        articlesRequest.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's tag in a static field of MenuActivity each time it becomes
        // visible.
        MenuActivity.currFragTag = "学装修";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is written to the bundle; list, page and topic state live only in this
        // instance's fields.
        super.onSaveInstanceState(outState);
    }
}
