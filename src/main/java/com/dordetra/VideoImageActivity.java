/*
 * Turns the intent's JSON array into a ViewPager adapter. The page count is the array length, and
 * each page's fragment is built on demand from its entry.
 */
package com.dordetra;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the images of IntentModule.showImgs: "datas" is the JSON array of image addresses, one
 * ImageFragment a page, opened at "page".
 */
public class VideoImageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_image);
        JSONArray datas;
        try {
            datas = new JSONArray(getIntent().getStringExtra("datas"));
        } catch (JSONException e) {
            // Malformed "datas" falls back to an empty array, so the viewer opens with no pages
            // instead of failing.
            datas = new JSONArray();
        }
        // The anonymous adapter can only capture a final variable, and datas is assigned on two
        // paths.
        final JSONArray urls = datas;
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(urls.optString(position));
            }

            @Override
            public int getCount() {
                return urls.length();
            }
        });
        // ViewPager clamps a page outside the count, and with no "page" extra the viewer opens at
        // the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }
}
