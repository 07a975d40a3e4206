/*
 * Shows a swipeable guide of three full-screen images with a row of dot indicators that follows
 * the current page. On the last page a button bar appears: a get-started button if a login is
 * already stored, otherwise a login button. Get-started opens the main screen when a city has been
 * set, else the city screen; login opens the login screen; both close the guide. Opening the guide
 * also tells the user manager not to show it again.
 */
package com.nd.hairdressing.customer.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class GuideActivity extends CustomerBaseActivity {
    /**
     * Number of pages, images and dots; the loops and the adapter count all rely on it.
     */
    private static final int SIZE = 3;
    private ImageView[] mImages;
    private class ViewHolder implements UnMixable {
        public ViewHolder() {
            super();
        }

        @ViewComponent(R.id.vp_guide)
        ViewPager vpGuide;
        @ViewComponent(R.id.ll_points)
        ViewGroup llPoints;
        @ViewComponent(R.id.btn_get_started)
        Button btnGetStarted;
        @ViewComponent(R.id.btn_login)
        Button btnLogin;
        @ViewComponent(R.id.ll_start_or_login)
        LinearLayout llStartOrLogin;
    }
    
    private ViewHolder holder = new ViewHolder();
    
    /**
     * Builds one dot per page, with the first highlighted to match page 0 and 5 px side margins,
     * then one center-cropped image per page; the button bar starts hidden.
     */
    private void initViews() {
        mPoints = new ImageView[3];
        for (int i = 0; i < SIZE; i++) {
            ImageView point = new ImageView(GuideActivity.this);
            point.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            mPoints[i] = point;
            if (i == 0) {
                mPoints[i].setBackgroundResource(R.drawable.point_switch_current);
            } else {
                mPoints[i].setBackgroundResource(R.drawable.point_switch);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            holder.llPoints.addView(point,lp);
        }
        mImages = new ImageView[SIZE];

        for (int i = 0; i < SIZE; i++) {
            ImageView image = new ImageView(GuideActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImages[i] = image;

            loadImage(image, i);
        }
        
        holder.llStartOrLogin.setVisibility(View.GONE);
    }

    /**
     * Positions other than 0 to 2 get no image.
     */
    private void loadImage(ImageView img, int position) {
        switch (position) {
        case 0:
            img.setImageResource(R.drawable.img_splash_1);
            break;
        case 1:
            img.setImageResource(R.drawable.img_splash_2);
            break;
        case 2:
            img.setImageResource(R.drawable.img_splash_3);
            break;
        }
    }

    private ImageView[] mPoints;

    /**
     * Highlights the dot at cur and resets all the others, so exactly one dot is current whenever
     * cur is in range.
     */
    private void setPoints(int cur) {
        for (int i = 0; i < SIZE; i++) {
            if (i == cur) {
                mPoints[i].setBackgroundResource(R.drawable.point_switch_current);
            } else {
                mPoints[i].setBackgroundResource(R.drawable.point_switch);
            }
        }
    }

    private void setupViews() {
        // Injection happens here, before initViews, which adds the dots to holder.llPoints.
        ViewInject.injectView(holder, GuideActivity.this);
        holder.vpGuide.setAdapter(new GuidePagerAdapter());
        holder.vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The adapter only yields positions 0 to 2, so the modulo leaves the index
                // unchanged.
                setPoints(arg0 % SIZE);

                // Only the third page (index 2) shows the button bar; swiping back hides it again.
                if (arg0 == 2) {
                    holder.llStartOrLogin.setVisibility(View.VISIBLE);
                } else {
                    holder.llStartOrLogin.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The stored login state decides which of the two buttons is inside the bar.
        if (OAuthInfo.getInstance().isLogined()) {
            holder.btnGetStarted.setVisibility(View.VISIBLE);
            holder.btnLogin.setVisibility(View.GONE);

            
        } else {
            holder.btnGetStarted.setVisibility(View.GONE);
            holder.btnLogin.setVisibility(View.VISIBLE);
        }

        holder.btnGetStarted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(OAuthInfo.getInstance().hasSetCity()){
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(GuideActivity.this, LocationActivity.class);
                    startActivity(intent);    
                    finish();
                }
            
            }
        });

        holder.btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The flag is cleared as soon as the guide opens, whether or not the user finishes it.
        ManagerFactory.getUserInstance().setToShowGuide(false);
        setupViews();
        // Runs after setupViews so the bound views exist; the dots and images are built here,
        // before the pager asks the adapter for pages.
        initViews();
    }
    
    /**
     * Serves the prebuilt images from mImages; the object returned for each page is the view
     * itself, which is why isViewFromObject compares identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return SIZE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each image is inserted at index 0 of the pager, and any exception from adding is
            // printed rather than thrown, so the image is still returned as the page.
            try {
                ((ViewPager) container).addView(mImages[position % SIZE], 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mImages[position % SIZE];
        }

        /**
         * Nothing is removed from the pager, so a page's image stays attached after the pager
         * destroys that page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
