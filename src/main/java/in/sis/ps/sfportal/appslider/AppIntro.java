/*
 * addSlide must run after this class's onCreate, because it uses the adapter and pager built
 * there. Slides live in one list that the FragmentPagerAdapter reads by position. Each added slide
 * and each page change redraws the buttons and dots through updateBar. Skip and Done go to the
 * abstract hooks, while Next only moves the pager on. Page animations are IntroTransformer
 * instances or any transformer passed to setCustomTransformer.
 */
package in.sis.ps.sfportal.appslider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import in.sis.ps.sfportal.R;

/**
 * Intro slider: the slides added by the subclass in a ViewPager, page dots, Skip, Next and Done.
 * Skip and Done call the subclass's hooks; the set...Animation methods choose how pages move.
 */
public abstract class AppIntro extends AppCompatActivity {

    /**
     * Order in this list is page order, and the adapter hands back these same instances rather
     * than new ones.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private LinearLayout indicator;
    private View skipButton, nextButton, doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_layout);
        pager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        skipButton = findViewById(R.id.skip);
        nextButton = findViewById(R.id.next);
        doneButton = findViewById(R.id.done);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        // Only a change of selected page redraws the bar; scrolling between pages does not.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar(position);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is hidden on the last page, and ViewPager clamps a position past the end in
                // any case.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed();
            }
        });
    }

    public void addSlide(Fragment fragment) {
        fragments.add(fragment);
        // The pager learns of the new page first; updateBar then redraws for the page still shown,
        // so with one slide showing Done, adding a second turns it back into Next (0 >= 1 is
        // false).
        adapter.notifyDataSetChanged();
        updateBar(pager.getCurrentItem());
    }

    /** Next on every slide but the last, Done (and no Skip) on the last; one dot per slide */
    private void updateBar(int position) {
        // With no slides size() - 1 is -1, so position 0 counts as last and Done shows.
        boolean last = position >= fragments.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the space that Skip takes in the layout.
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        // Every dot is rebuilt on each call rather than updated in place.
        indicator.removeAllViews();
        // This is 4dp in pixels: on a screen of density 2, each dot gets 8px on either side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < fragments.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.signin_dot);
            // The current page's dot is fully opaque and the others are at 40%.
            dot.setAlpha(i == position ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicator.addView(dot, lp);
        }
    }

    public abstract void onSkipPressed();

    public abstract void onDonePressed();

    public void setFadeAnimation() {
        setCustomTransformer(new IntroTransformer(IntroTransformer.FADE));
    }

    public void setZoomAnimation() {
        setCustomTransformer(new IntroTransformer(IntroTransformer.ZOOM));
    }

    public void setFlowAnimation() {
        setCustomTransformer(new IntroTransformer(IntroTransformer.FLOW));
    }

    public void setSlideOverAnimation() {
        setCustomTransformer(new IntroTransformer(IntroTransformer.SLIDE_OVER));
    }

    public void setDepthAnimation() {
        setCustomTransformer(new IntroTransformer(IntroTransformer.DEPTH));
    }

    public void setCustomTransformer(ViewPager.PageTransformer transformer) {
        // true draws the pages from last to first, so a page on the left is drawn over the page to
        // its right.
        pager.setPageTransformer(true, transformer);
    }

    /** the built-in page animations; position is -1 (left), 0 (shown) or 1 (right) and between */
    private static class IntroTransformer implements ViewPager.PageTransformer {
        static final int FADE = 0, ZOOM = 1, FLOW = 2, SLIDE_OVER = 3, DEPTH = 4;
        private final int type;

        IntroTransformer(int type) {
            this.type = type;
        }

        @Override
        public void transformPage(View page, float position) {
            // Clamped to 1 so that pages beyond one page width away count as fully out.
            float abs = Math.min(1f, Math.abs(position));
            int width = page.getWidth();
            switch (type) {
                case FADE: // pages stay in place and cross-fade
                    // Offsetting by -position * width cancels the pager's own scroll: a 1080px
                    // page at position 0.5 moves back by 540px, so only its alpha changes.
                    page.setTranslationX(abs < 1 ? -position * width : 0);
                    page.setAlpha(1 - abs);
                    break;
                case ZOOM: // pages shrink and fade as they leave
                    page.setScaleX(1 - 0.15f * abs);
                    page.setScaleY(1 - 0.15f * abs);
                    page.setAlpha(1 - 0.5f * abs);
                    break;
                case FLOW: // pages turn around their vertical axis
                    // The position is clamped to ±1, so a page turns at most 30 degrees; at 0.5 it
                    // turns -15.
                    page.setRotationY(-30f * Math.max(-1f, Math.min(1f, position)));
                    break;
                case SLIDE_OVER: // the next page slides over the shrinking current one
                case DEPTH: // the current page slides away, the next one comes up from behind
                    // SLIDE_OVER acts on the page leaving to the left (position < 0) and DEPTH on
                    // the page coming in from the right (position > 0); the other page scrolls
                    // normally.
                    boolean moving = type == SLIDE_OVER ? position < 0 : position > 0;
                    // At abs 0.4 the held page is scaled to 0.9 and faded to 0.6.
                    float scale = moving && abs < 1 ? 1 - 0.25f * abs : 1;
                    page.setTranslationX(moving && abs < 1 ? -position * width : 0);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(moving ? 1 - abs : 1);
                    break;
            }
        }
    }
}
