/*
 * Shows the guide pages in a ViewPager whose adapter inflates one layout per page and removes it
 * when the pager destroys it. Only the last page wires a button, which records that the guide was
 * seen, moves on to LoginActivity and finishes this activity.
 */
package com.evdevex.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.juyan.LoginActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

/**
 * 首次启动的引导页：四页，最后一页进入登录，以后不再显示
 */
public class GuidAct extends BaseActivity {
    /**
     * The order of this array sets the page order, and the last entry must be the page whose
     * layout contains tvInNew.
     */
    private static final int[] PAGES = {R.layout.fragment_1, R.layout.fragment_2, R.layout.fragment_3, R.layout.fragment_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated with attachToRoot false and then added by hand, because the
                // pager expects instantiateItem to add the view and return the key that
                // isViewFromObject compares by identity.
                View page = getLayoutInflater().inflate(PAGES[position], container, false);
                if (position == PAGES.length - 1) {
                    page.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goLogin();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void goLogin() {
        SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is saved before the activity finishes.
        editor.commit();
        toActivity(this, LoginActivity.class);
        finish();
    }
}
