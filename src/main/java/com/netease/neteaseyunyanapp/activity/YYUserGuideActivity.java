/*
 * Shows a full-screen, three-page onboarding pager once, then opens the activity named in this
 * activity's targetActivity meta-data, or MainActivity when that value is null or empty. A boolean
 * in SharedPreferences marks the guide as finished, so later launches go straight from onCreate to
 * the target. The skip button on page one, the enter button on page three and the scroll counter
 * on the last page all end in startTargetActivity. initViews must run after ButterKnife.bind, and
 * it builds the page list first because the adapter, indicator and both buttons read from it.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.ui.YYPageControl;
import com.simple.transformslibrary.BaseTransformer;
import com.simple.transformslibrary.TransformerHelper;

import java.util.ArrayList;

public class YYUserGuideActivity extends StatsActivity implements View.OnClickListener {

    @Bind(R.id.vp_userGuide)
    ViewPager userGuideViewPager;
    @Bind(R.id.pageControl)
    YYPageControl pageControlView;

    /**
     * Inflated guide pages in display order: index 0 holds the skip button, and index 2 holds the
     * enter button and the hand image.
     */
    private ArrayList<View> pages;
    /**
     * Counts consecutive onPageScrolled callbacks at position 2; callbacks at other positions
     * lower it, but never below zero.
     */
    private int swipeCount = 0;
    private OnGuideExitListener guideListener;
    private ScaleAnimation handAnimation;
    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the guide was already completed, no layout is set and the activity hands off to the
        // target at once.
        if (isGuideShown()) {
            startTargetActivity();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_yyuser_guide);
            ButterKnife.bind(this);
            initViews();
        }
    }

    private Button enterButton;

    /**
     * Order matters: pages must exist before the adapter, the indicator count and the button
     * lookups, because all of them read the pages list.
     */
    private void initViews() {
        createPages();
        setupAdapter();
        setupPageListener();
        setupPageControl();
        setupSkipButton();
        setupEnterButton();
    }

    /**
     * Pages are appended to the list, which is created only when null, so each call adds three
     * more views.
     */
    private void createPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        ViewGroup pageView_1 = (ViewGroup) View.inflate(this, R.layout.viewpage_userguideone, null);
        ViewGroup pageView_2 = (ViewGroup) View.inflate(this, R.layout.viewpage_userguidetwo, null);
        ViewGroup pageView_3 = (ViewGroup) View.inflate(this, R.layout.viewpage_userguidethree, null);
        pages.add(pageView_1);
        pages.add(pageView_2);
        pages.add(pageView_3);
    }

    private void setupAdapter() {
        TransformerHelper.setPageTransformer(userGuideViewPager, new ScaleTransformer());
        userGuideViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough to match a view to its object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same inflated instance is reused each time, so a page keeps its state and
                // its button listeners after being removed and added again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }
        });
    }

    /**
     * Scales a page from its scroll position: the negative hook subtracts half the position from
     * 1, and the positive hook adds it.
     */
    private class ScaleTransformer extends BaseTransformer {

        @Override
        public void transformNegative(View page, float position) {
            // For position -0.5 this gives 1 - (-0.5 / 2) = 1.25; at position 0 the scale is 1.0.
            page.setScaleX(1.0f - position / 2.0f);
            page.setScaleY(1.0f - position / 2.0f);
        }

        @Override
        public void transformPositive(View page, float position) {
            page.setScaleX(1.0f + position / 2.0f);
            page.setScaleY(1.0f + position / 2.0f);
        }
    }

    private void setupPageListener() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Trace: the first callback at position 2 raises the count from 0 to 1, and the
                // second finds 1 and starts the target. Later callbacks keep counting up without
                // firing, and each callback at another position lowers the count by one.
                if (position == 2) {
                    // scrolling on past the last page leaves the guide
                    if (swipeCount == 1) {
                        startTargetActivity();
                    }
                    swipeCount++;
                } else {
                    if (swipeCount > 0) swipeCount--;
                }
            }

            @Override
            public void onPageSelected(int position) {
                pageControlView.setSelection(position);
                switch (position) {
                    // Only the last page, index 2, contains the hand image, so the pulse starts
                    // only there.
                    case 2:
                        startHandAnimation(position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        userGuideViewPager.addOnPageChangeListener(listener);
    }

    private void setupPageControl() {
        pageControlView.setSelectBitmap(R.drawable.viewpage_pagecontrol_image_selected);
        pageControlView.setImageCount(pages.size());
    }

    private void setupSkipButton() {
        if (pages != null) {
            // The button is looked up inside the first page's own layout rather than the activity,
            // because it lives in that page.
            ViewGroup container = (ViewGroup) pages.get(0);
            skipButton = (Button) container.findViewById(R.id.skipBtn);
            skipButton.setTag("skip");
            skipButton.setOnClickListener(YYUserGuideActivity.this);
        }
    }

    private void setupEnterButton() {
        if (pages != null) {
            ViewGroup container = (ViewGroup) pages.get(2);
            enterButton = (Button) container.findViewById(R.id.threeEnterBtn);
            enterButton.setTag("enter");
            enterButton.setOnClickListener(YYUserGuideActivity.this);
        }
    }

    private void startHandAnimation(int position) {
        ViewGroup container = (ViewGroup) pages.get(position);
        ImageView handImg = (ImageView) container.findViewById(R.id.threeHandImg);
        // Cancelling the previous animation keeps a single pulse running when the last page is
        // selected again.
        if (handAnimation != null) {
            handAnimation.cancel();
            handAnimation = null;
        }
        handAnimation =
                new ScaleAnimation(1.0F, 0.7F, 1.0F, 0.7F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        handAnimation.setRepeatCount(Animation.INFINITE);
        handAnimation.setRepeatMode(Animation.REVERSE);
        handAnimation.setFillAfter(false);
        handAnimation.setFillBefore(true);
        handAnimation.setDuration(1000L);
        handImg.startAnimation(handAnimation);
    }

    /**
     * Reads a string from this activity's own manifest meta-data, and throws NameNotFoundException
     * if the component cannot be resolved.
     */
    private String readMetaString(String key) throws PackageManager.NameNotFoundException {
        ComponentName compName = getComponentName();
        PackageManager pm = getPackageManager();
        ActivityInfo info =
                pm.getActivityInfo(compName, PackageManager.GET_META_DATA);
        return info.metaData.getString(key);
    }

    private void startTargetActivity() {
        // Any exception, for example ClassNotFoundException for a bad target name, is printed and
        // shown as a toast; the guide stays open and the shown flag is not written, so the guide
        // appears again on the next launch.
        try {
            String targetActivityName = readMetaString("targetActivity");
            if (targetActivityName == null
                    || targetActivityName.equals("")
                    || targetActivityName.length() == 0) {
                targetActivityName = "com.netease.neteaseyunyanapp.activity.MainActivity";
            }
            Class targetActivity = Class.forName(targetActivityName);
            startActivity(new Intent(YYUserGuideActivity.this, targetActivity));
            finish();
            //记录用户已经完成用户引导界面，下次不再显示引导界面
            setGuideShown(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "引导页内部发生错误。", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isGuideShown() {
        // Guide state lives in the private "userguideconfig" preferences under "isShowed", which
        // defaults to false, so a fresh install shows the guide.
        SharedPreferences preferences = getSharedPreferences("userguideconfig",
                this.MODE_PRIVATE);
        return preferences.getBoolean("isShowed", false);
    }

    private void setGuideShown(boolean value) {
        SharedPreferences preferences = getSharedPreferences("userguideconfig",
                this.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowed", value);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        // Both buttons registered with this listener carry a tag, so getTag is non-null for every
        // view this handler receives here.
        if (v.getTag().equals("skip") || v.getTag().equals("enter")) {
            if (guideListener != null) {//通知监听者，用户离开了引导页
                guideListener.onGuideExit((String) v.getTag());
            }
            startTargetActivity();//开始启动下一页面
        }
    }

    public interface OnGuideExitListener {
        public void onGuideExit(String action);
    }
}
