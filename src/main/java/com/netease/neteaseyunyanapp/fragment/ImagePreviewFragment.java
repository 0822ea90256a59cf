/*
 * Full-screen image viewer that pages through a shared list of ImageItem models in a ViewPager.
 * The list is filled either asynchronously by fetching a photoset by id or at once from a string
 * list in the arguments. The arguments also choose the starting page ("index") and what the apply
 * button in the bottom bar launches. Both the page listener and refreshInfo call updateIndicator,
 * which writes an "n/total" counter and the image name into views inflated from a ViewStub. While
 * loading, a spinner is shown; on failure, a placeholder appears whose button calls loadPhotoset
 * again.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.ImagePreviewAdapter;
import com.netease.neteaseyunyanapp.activity.FreeServiceActivity;
import com.netease.neteaseyunyanapp.model.ImageItem;
import com.netease.neteaseyunyanapp.request.PhotosetsRequest;
import com.netease.neteaseyunyanapp.response.Combos;
import com.netease.neteaseyunyanapp.response.Photosets;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示
 *
 */
public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout previewContainer;
    private View loadingLayout;
    private View defaultLayout;
    private Button defaultButton;
    private TextView defaultText;
    private ImageView defaultImage;
    private ImageView loadingImage;
    private ViewPager previewPager;
    private ImagePreviewAdapter previewAdapter;

    private TextView imageSumText;
    private TextView imageNameText;
    private View shadowView;

    private RelativeLayout titleBar;
    private TextView selectText;

    /**
     * Kept after a successful load because the apply button needs the whole photoset, not just the
     * images.
     */
    private Photosets photosets;
    private int bottomLayoutRes;
    private ViewStub bottomStub;
    private LinearLayout applyLayout;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it, followed by
     * notifyDataSetChanged, updates the pager.
     */
    private List<ImageItem> previewItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_preview_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no widgets are looked up, so later handlers see null fields.
        if (getArguments() == null) {
            return;
        }

        View backBt = view.findViewById(R.id.bt_back);
        backBt.setOnClickListener(this);

        loadingImage = (ImageView) view.findViewById(R.id.content_process_image);
        // Requires the loading image's background to be an AnimationDrawable; it starts animating
        // immediately and is hidden later by toggling loadingLayout.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
        loadingLayout = view.findViewById(R.id.content_process_layout);

        previewContainer = (FrameLayout) view.findViewById(R.id.imagePreview_content);
        defaultLayout = view.findViewById(R.id.default_layout);
        defaultButton = (Button) view.findViewById(R.id.default_button);
        defaultText = (TextView) view.findViewById(R.id.default_text);
        defaultImage = (ImageView) view.findViewById(R.id.default_view);
        previewPager = (ViewPager) view.findViewById(R.id.vp_image_preview);
        selectText = (TextView) view.findViewById(R.id.tv_photo_select);

        bottomLayoutRes = R.layout.image_preview_bottom;

        if (getArguments() != null) {
            if (getArguments().containsKey("ImagePreviewPhotosetId")) {
                selectText.setText("图集");
                loadPhotoset();
            } else if (getArguments().containsKey("ImagePreviewPhotosList")) {
                selectText.setText("套餐图集");
                // List path: each string becomes an item whose index is its list position, so
                // index and pager position agree.
                List<String> photos = getArguments().getStringArrayList("ImagePreviewPhotosList");
                if (photos != null && photos.size() > 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        ImageItem imageItem = new ImageItem(null, photos.get(i));
                        imageItem.setIndex(i);
                        previewItems.add(imageItem);
                    }
                }
            }
        }
        // The adapter is created once per fragment instance and keeps wrapping previewItems.
        if (previewAdapter == null) {
            previewAdapter = new ImagePreviewAdapter(previewItems);
            previewAdapter.setOnImageClickListener(this);
        }

        previewPager.setAdapter(previewAdapter);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looks up by pager position; this matches the stored index because both filling
                // loops set index i on the item at list position i.
                ImageItem currentItem = previewItems.get(position);
                updateIndicator(position, currentItem.getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // On the photoset path the list is still empty here, which is why the load callback
        // applies the same index again after filling it.
        if (getArguments() != null && getArguments().containsKey("index")) {
            previewPager.setCurrentItem(getArguments().getInt("index"));
        }

        // Must run before refreshInfo so the counter and name views exist when the first indicator
        // update happens.
        setupBottomBar(view);

        refreshInfo();
    }

    /**
     * Hides the placeholder and shows the spinner before each request, so a retry from the
     * placeholder button starts from a clean loading state.
     */
    public void loadPhotoset() {
        defaultLayout.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        long photosetId = getArguments().getLong("ImagePreviewPhotosetId");

        new PhotosetsRequest(photosetId,

                new Response.Listener<YunYanResponse<Photosets>>() {
                    @Override
                    public void onResponse(YunYanResponse<Photosets> response) {
                        // A missing response or missing payload is treated as a failure and shows
                        // the reload placeholder.
                        if (response == null || response.getResponseParams() == null) {
                            showPlaceholder(R.mipmap.default_image_loadingfail, "重新加载", "哎呀，似乎出问题了");
                            return;
                        }

                        photosets = response.getResponseParams();
                        // Clearing before adding keeps retries from duplicating images.
                        previewItems.clear();

                        if (photosets.getPhotoDetailList() != null) {
                            for (int i = 0; i < photosets.getPhotoDetailList().size(); i++) {
                                ImageItem item = new ImageItem(photosets.getPhotoDetailList().get(i));
                                item.setIndex(i);
                                previewItems.add(item);
                            }

                        } else {
                            // A null photo list shows the empty placeholder, but the steps below
                            // still run; refreshInfo then returns early because the list is empty.
                            showPlaceholder(R.mipmap.default_image_pagenull, "回到首页", "已经探索到了无人的荒野");
                        }

                        previewAdapter.notifyDataSetChanged();
                        if (getArguments() != null && getArguments().containsKey("index")) {
                            previewPager.setCurrentItem(getArguments().getInt("index"));
                        }
                        refreshInfo();

                        loadingLayout.setVisibility(View.GONE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors end here; showPlaceholder also hides the spinner.
                        showPlaceholder(R.mipmap.default_image_neterror, "重新尝试", "哎呦，网络不给力");
                    }
                }).start();
    }

    /**
     * The parameter defaultText shadows the field, hence this.defaultText. Every placeholder's
     * button calls loadPhotoset, whatever its label says.
     */
    public void showPlaceholder(int imgId, String defaultButtonText, String defaultText) {

        loadingLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);

        defaultImage.setBackgroundResource(imgId);
        this.defaultText.setText(defaultText);
        defaultButton.setText(defaultButtonText);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhotoset();
            }
        });
    }

    private void setupBottomBar(View view) {
        // onViewCreated sets bottomLayoutRes just before its only call here, so the bar is built.
        // A ViewStub can be inflated only once, so this must not run twice for the same view.
        if (bottomLayoutRes > 0) {
            titleBar = (RelativeLayout) view.findViewById(R.id.image_title_bar);
            shadowView = view.findViewById(R.id.image_preview_shadow);
            bottomStub = (ViewStub) view.findViewById(R.id.stub_image_preview);
            bottomStub.setLayoutResource(bottomLayoutRes);

            View bottomView = bottomStub.inflate();


            if (bottomLayoutRes == R.layout.image_preview_bottom) {
                imageSumText = (TextView) bottomView.findViewById(R.id.image_sum);
                imageNameText = (TextView) bottomView.findViewById(R.id.image_name);
                applyLayout = (LinearLayout) bottomView.findViewById(R.id.image_preview_applyfreedesign_layout);

                applyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launch order: a loaded photoset with at least one photo plus a
                        // "SourceType" argument opens the photoset form. Otherwise a serialized
                        // "Combos" argument opens the combo form. Otherwise an ApiConfig transport
                        // error message is toasted.
                        if (ImagePreviewFragment.this.photosets != null && ImagePreviewFragment.this.photosets.getPhotoDetailList() != null && !ImagePreviewFragment.this.photosets.getPhotoDetailList().isEmpty() && ImagePreviewFragment.this.getArguments() != null && ImagePreviewFragment.this.getArguments().containsKey("SourceType")) {
                            FreeServiceActivity.startWithPhotosets(ImagePreviewFragment.this.getActivity(), ImagePreviewFragment.this.photosets, ImagePreviewFragment.this.getArguments().getString("SourceType"));
                        } else if (ImagePreviewFragment.this.getArguments() != null && ImagePreviewFragment.this.getArguments().containsKey("Combos")) {
                            FreeServiceActivity.startWithCombos(ImagePreviewFragment.this.getActivity(), (Combos) ImagePreviewFragment.this.getArguments().getSerializable("Combos"), "Combos");
                        } else {
                            Toast.makeText(ImagePreviewFragment.this.getActivity(), ApiConfig.getErrorMessage(ApiConfig.ERROR_TYPE_TRANSPORT, 0), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // Lets a long image name scroll inside its text view instead of being cut off.
                imageNameText.setMovementMethod(new ScrollingMovementMethod());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.bt_back:
                getActivity().finish();
                break;

            case R.id.photo_view:
                // If onViewCreated returned early for missing arguments, these fields are still
                // null and the toggle is skipped.
                if (titleBar == null || bottomStub == null) {
                    return;
                }

                // Toggles the title bar, bottom bar and shadow together; after inflation, a
                // ViewStub's visibility applies to the view it inflated. Any state other than
                // VISIBLE or GONE leaves everything unchanged.
                if (titleBar.getVisibility() == View.GONE) {
                    titleBar.setVisibility(View.VISIBLE);
                    bottomStub.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.VISIBLE);

                } else if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                    bottomStub.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    private void updateIndicator(int imageIndex, String imageName) {
        // A negative index or an empty list leaves the counter and name as they were.
        if (imageIndex < 0 || previewItems == null || previewItems.isEmpty()) {
            return;
        }

        if (imageSumText != null) {
            // For example, index 2 with 5 items gives "3/5", and pos is 1, so only "3" is coloured
            // 0xffffca26 and sized 15dp; for "12/30", pos is 2 and the span covers "12".
            String sumString = (imageIndex + 1) + "/" + previewItems.size();
            Spannable sumSpanString = new SpannableString(sumString);
            int pos = sumString.indexOf('/');
            sumSpanString.setSpan(new ForegroundColorSpan(0xffffca26), 0, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sumSpanString.setSpan(new AbsoluteSizeSpan(15, true), 0, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            imageSumText.setText(sumSpanString);
        }

        if (imageNameText != null) {
            imageNameText.setText(imageName);
        }
    }

    private void refreshInfo() {
        if (previewItems == null || previewItems.size() < 1) {
            return;
        }
        // Fills the counter from the item currently shown, using its stored index rather than a
        // page-change event, so it works right after setup or a load.
        ImageItem currentItem = previewItems.get(previewPager.getCurrentItem());
        if (currentItem != null) {
            updateIndicator(currentItem.getIndex(), currentItem.getName());
        }
    }
}
