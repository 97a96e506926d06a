/*
 * Builds a vertical layout in code: a toolbar that serves as the support action bar, then a
 * ViewPager filling the rest. The tips are read once from MainActivity's static list on create and
 * copied. A FragmentPagerAdapter then makes one HealthTipsCardFragment per tip, giving it the
 * position and the total count as text. The home button acts as back.
 */
package com.selvero.samiconnect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.fragments.HealthTipsCardFragment;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.rentezo.dm.careplan.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * The tips of the chosen category (MainActivity.getTipsFromMain()) as cards to swipe through,
 * under a toolbar with the category's name (extra "sendName").
 */
public class HealthTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(DrawableUtil.getColor(this, R.color.colorPrimary));
        toolbar.setTitleTextColor(DrawableUtil.getColor(this, R.color.white));
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager viewPager = new ViewPager(this);
        // FragmentPagerAdapter needs the pager's id to tag its fragments, so a view built in code
        // gets a generated one.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height left under the toolbar.
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        // getSupportActionBar returns this toolbar only after this call.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("sendName"));

        List<Tip> tips = MainActivity.getTipsFromMain();
        // The copy keeps the page count and items fixed if the static list changes later, and a
        // null list gives zero pages; three tips give pages 0 to 2, each told "3".
        List<Tip> cards = tips == null ? new ArrayList<>() : new ArrayList<>(tips);
        String size = String.valueOf(cards.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return HealthTipsCardFragment.newInstance(cards.get(position), position, size);
            }

            @Override
            public int getCount() {
                return cards.size();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
