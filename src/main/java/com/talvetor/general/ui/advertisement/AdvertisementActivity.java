/*
 * Shows a banner screen: onCreate asks AdvertisementPresenter for banners, and the asynchronous
 * answer arrives in advertisementSuccess, which builds the pager pages and indicator dots. With no
 * banners the top overlay is hidden, with one banner swiping is disabled, and with more a Timer
 * posts message 0 to handler every banShowTime seconds to step to the next page. The handler turns
 * those timer-thread posts into UI changes. imageViewlist, previousPosition and the dot views are
 * shared by the handler, the page-change listener and the initial dot selection. The next button
 * opens MainActivity and finishes this screen.
 */
package com.talvetor.general.ui.advertisement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.StringUtils;
import com.boredream.bdcodehelper.view.ControlScrollViewPager;
import com.talvetor.general.R;
import com.talvetor.general.base.BaseActivity;
import com.talvetor.general.entity.Banner;
import com.talvetor.general.ui.MainActivity;
import com.talvetor.general.utils.GlideHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class AdvertisementActivity extends BaseActivity implements AdvertisementContract.View,View.OnClickListener {
    private ControlScrollViewPager banner;
    private LinearLayout llpointgroup;
    AdvertisementPresenter presenter;
    private RelativeLayout top;
    private TextView next;
    /**
     * Holds one ImageView per banner. Elsewhere only its size is read, as the modulus for page and
     * dot indices.
     */
    private List<ImageView> imageViewlist;
    final int   TIME=2000;
    private final int FAKE_BANNER_SIZE = Integer.MAX_VALUE;
    /**
     * Index of the currently enabled dot, kept between 0 and count minus 1 by the modulo in
     * onPageSelected.
     */
    private int previousPosition =0;
    /**
     * Stays null unless more than one banner arrives, hence the null check in onDestroy.
     */
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so messages from the Timer
     * thread run here on the UI thread. Message 0 advances one page and wraps, e.g. with 3 images
     * item 2 goes to (2+1)%3 = 0. Message 1 hides the top overlay.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                banner.setCurrentItem((banner.getCurrentItem()+1)%imageViewlist.size());
            }else if (msg.what==1){
                top.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Runs on the Timer's background thread and only posts to handler, never touching views
     * directly.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    private TimerTask showTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    @Override
    public  void onDestroy(){
        super.onDestroy();
        // Cancelling the task and the timer stops further page steps from being posted after the
        // activity is gone.
        task.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertisement);
        presenter = new AdvertisementPresenter(this);
        try {
            // The screen content is built later, in advertisementSuccess. Exceptions thrown while
            // starting the request are only printed, which leaves the layout without pages or
            // dots.
            presenter.getBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



    }

    /**
     * data绑定
     */
    private void initView(Banner banners) {

        top=(RelativeLayout)findViewById(R.id.top);
        llpointgroup=(LinearLayout)findViewById(R.id.ll_point_group);
        banner=(ControlScrollViewPager)findViewById(R.id.banner);
        next=(TextView)findViewById(R.id.next);
        next.setOnClickListener(this);
        imageViewlist = new ArrayList<>();
        // Runs once per banner reported by getCount(), reading the same index from
        // getBannerList().
        for (int i=0;i<banners.getResponse().getCount();i++){
            ImageView iv = new ImageView(this);
            GlideHelper.showImage(this, banners.getResponse().getBannerList().get(i).getBannerImgUrl(), iv);

            imageViewlist.add(iv);
            View pointView = new View(this);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
            LinearLayout.LayoutParams params;
            // LayoutParams sizes are in pixels: screens with density below 1 get 25-pixel dots and
            // margins, and all others get 13.
            if (density<1){
                params=new LinearLayout.LayoutParams(25, 25);
                params.leftMargin=25;

            }else {
                params=new LinearLayout.LayoutParams(13, 13);
                params.leftMargin=13;
            }


            pointView.setLayoutParams(params);
            // 默认都是不可用的
            pointView.setEnabled(false);
            // Dot selection is shown only through the enabled flag on this background, which
            // onPageSelected and the end of initView toggle.
            pointView.setBackgroundResource(R.drawable.point_bg); // bg
            // A single banner hides its dot, since there is nothing to switch between.
            if (banners.getResponse().getCount()==1){
                pointView.setVisibility(View.GONE);
            }


            // 添加到容器中
            llpointgroup.addView(pointView);

        }

        // 设置适配器
        MyPagerAdapter madapter = new MyPagerAdapter(this,banners);
        banner.setAdapter(madapter);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 展示position应该对应的页面,只需要模式上轮播图的长度即可
                llpointgroup.getChildAt(position % imageViewlist.size()).setEnabled(true);
                // The stored index is position modulo the image count; for example, position 7
                // with 3 images selects dot 1.
                llpointgroup.getChildAt(previousPosition).setEnabled(false);
                previousPosition = position % imageViewlist.size();

            }

            // 页面状态发生变化
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //把第0个索引对应的页面对应的小圆点设为选中
        if (llpointgroup.getChildCount()!=0){
            // Guarded because with zero banners the group has no children and getChildAt would
            // return null.
            llpointgroup.getChildAt(previousPosition).setEnabled(true);
        }

    }


    /**
     * Inflates one R.layout.item page per position. The page count equals the banner count, and
     * each page's image and click target use the banner at position modulo that count.
     */
    class MyPagerAdapter extends PagerAdapter {
        private  LayoutInflater mInflater;
        private Banner mBanner;
        public MyPagerAdapter(Context context,Banner banners) {

            mInflater = LayoutInflater.from(context);
            mBanner=banners;
        }
        @Override public int getCount() {return mBanner.getResponse().getCount();}
        /**
         * instantiateItem returns the page view itself as the key, so an identity comparison is
         * enough.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override  public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created in instantiateItem when the pager no longer keeps that
            // page.
            container.removeView((View) object);
        }

        // 用图片的索引 % 长度 得到应该显示的真实的索引
        @Override public Object instantiateItem(final ViewGroup container, int position) {
            final int i = position % mBanner.getResponse().getCount();
            final View view = mInflater.inflate(R.layout.item, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);


            GlideHelper.showImage(AdvertisementActivity.this, mBanner.getResponse().getBannerList().get(i).getBannerImgUrl(), imageView);
            // 为图片设置点击监听
            // 很有可能多张图片应该展示的真实索引是相同的,所以此处需要定义一个变量
            final int pos =i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (!StringUtils.isEmpty(mBanner.getResponse().getBannerList().get(pos).getAcBannerUrl())) {
                    }
                }
            });
            container.addView(view);
            return view;
        }
    }

    @Override
    public void setPresenter(AdvertisementContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void advertisementSuccess(Banner banner) {
        // initView must run first because it looks up top and banner, which the branches below
        // use.
        initView(banner);
        if (banner.getResponse().getCount()==0){
            top.setVisibility(View.GONE);
        }else  if (banner.getResponse().getCount()==1){

            this.banner.setScrollable(false);

        }else {
            timer = new Timer();
            // The first banner's banShowTime, in seconds, sets both the initial delay and the
            // period for all pages; a value of 3 gives a step after 3000 ms and every 3000 ms
            // after that.
            timer.schedule(task, banner.getResponse().getBannerList().get(0).getBanShowTime()*1000, banner.getResponse().getBannerList().get(0).getBanShowTime()*1000);
            this.banner.setScrollable(true);
        }

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.next:

                // Starts MainActivity and finishes this activity, so back does not return to the
                // banner screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();

                break;


            default: break;

        }

    }
}
