/*
 * Runs a four-page onboarding slider that leads to the login screen. onCreate fills it with
 * titled, illustrated, coloured slides, applies several page animations and then a zoom-out
 * transformer. Skip, done and a get-started click all go through one helper that opens
 * LoginActivity2 and closes the intro. The nested transformer shrinks and fades pages as they move
 * away from the centre.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import in.sis.ps.sfportal.appslider.AppIntro;
import in.sis.ps.sfportal.appslider.AppIntroFragment;

public class AppClassIntro extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(AppIntroFragment.newInstance("Registration", "Login using Customer ID / Registered Mobile Number/ Email ID. " +
                "You may also use your portal login credentials.",
                R.drawable.login_screen, getResources().getColor(R.color.bg2)));

        addSlide(AppIntroFragment.newInstance("Downloads", "View & download your: Loan account information, " +
                "Fuel Finance information and Deposit account information", R.drawable.statement_screen,
                getResources().getColor(R.color.blue)));

        addSlide(AppIntroFragment.newInstance("Customer Details", "Edit your contact & KYC details.",
                R.drawable.customer_details_screen,
                getResources().getColor(R.color.green)));

        addSlide(AppIntroFragment.newInstance("Contact Us", "View our branches nearest to your location" +
                "\n(The location in customer\u2019s device is to be automatically turned on while opening the app)", R.drawable.map_screen,
                getResources().getColor(R.color.bg1)));

        setFadeAnimation();
        setZoomAnimation();
        setFlowAnimation();
        setSlideOverAnimation();
        setDepthAnimation();
        // Applied after every built-in animation call above.
        setCustomTransformer(new ZoomOutPageTransformer());
    }

    /**
     * Starts LoginActivity2 and calls finish(), so this intro does not stay on the back
     * stack beneath the login screen.
     */
    private void loadLoginActivity() {
        Intent i = new Intent(this, LoginActivity2.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onSkipPressed() {
        loadLoginActivity();
        // The toast uses the application context because finish() has already been called on this
        // activity.
        Toast.makeText(getApplicationContext(), getString(R.string.skip), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDonePressed() {
        loadLoginActivity();
    }

    /**
     * Takes a View so its signature fits a click handler named from a layout; the view itself is
     * not used.
     */
    public void getStarted(View v) {
        loadLoginActivity();
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Position is the page's offset from the centre in page widths, with 0 being centred;
            // pages more than one width away are simply hidden.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Each margin is half the space freed by shrinking: width 1080, height 1920 and
                // position 0.1 give scale 0.9, horzMargin 54 and vertMargin 96.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts the shrunken page back toward the centre: at position -0.1 translationX
                // is 54 - 48 = 6, and at +0.1 it is -6.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // With the alpha set next, scale 0.85..1 maps to alpha 0.5..1, so scale 0.9 gives
                // about 0.67; any |position| of 0.15 or more stays at scale 0.85 and alpha 0.5.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
