/*
 * Hosts the app's five-tab shell: a bottom navigation bar whose selection swaps one fragment at a
 * time into frameLayout, starting with the home fragment. Five acceept_go_* flags record which tab
 * is showing, so reselecting it does not rebuild its fragment. Each tab branch clears its own flag
 * and sets the other four. The bar, coordinator layout and progress dialog are public static
 * fields that are reassigned in every onCreate. Back presses first pop the fragment back stack,
 * and otherwise need two presses within two seconds to end the process.
 */
package ir.pelvolix.tavanparand;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityMain extends AppCompatActivity {


    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Time in milliseconds of the last back press that showed the exit hint, or 0 after a
     * back-stack pop. It starts at 0, so the first press at the root only shows the hint.
     */
    private long mBackPressed;


    /**
     * Public and static so code outside this activity can reach the bar. Each onCreate overwrites
     * it, so it refers to the most recently created ActivityMain.
     */
    public static AHBottomNavigation bottomNavigation;

    FrameLayout frameLayout;

    /**
     * Static anchor for Snackbars shown from the tabs' fragments, such as the profile screen's
     * login messages.
     */
    public static CoordinatorLayout myCoordinatorLayout;

    /**
     * Non-cancelable wait dialog built in onCreate with this activity as its context. Like the
     * other statics, it is replaced whenever the activity is created.
     */
    public static ProgressDialog pd;

    /**
     * Per-tab guards: true means selecting that tab loads its fragment. Home starts false because
     * onCreate already shows the home fragment, so an early tap on home does nothing.
     */
    public boolean acceept_go_home = false;
    public boolean acceept_go_cat = true;
    public boolean acceept_go_search = true;
    public boolean acceept_go_profile = true;
    public boolean acceept_go_about = true;




    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views pick up its configured font.
        // This has to happen before any view is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Pushe.initialize(this, true);


        frameLayout = findViewById(R.id.frameLayout);
        bottomNavigation = findViewById(R.id.bottomNavigationView);
        myCoordinatorLayout = findViewById(R.id.myCoordinatorLayout);

        // -------------------------- progress dialog --------------------------------- //
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("صبر کنید");


        // Loads home directly rather than through the tab listener, which matches acceept_go_home
        // starting false. No transaction in this class calls addToBackStack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, FragmentClassHome.newInstance());
        fragmentTransaction.commit();


        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("خانه", R.drawable.home, R.color.black);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("دسته بندی", R.drawable.list, R.color.black);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("جستجو", R.drawable.search, R.color.black);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("صفحه کاربری", R.drawable.profile, R.color.black);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("درباره\u200c ما", R.drawable.about, R.color.black);


        //*** set RTL layout ***//
        bottomNavigation.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);



        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#f8f8f8"));
        bottomNavigation.setAccentColor(Color.parseColor("#1D1A1A"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {

            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                switch (position) {
                    case 0:
                        // Example: after tab 2 is tapped, only acceept_go_search is false. Tapping
                        // 2 again breaks out with no change, while tapping 0 replaces the fragment
                        // and leaves home as the only false flag.
                        if (acceept_go_home == true) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayout, FragmentClassHome.newInstance());
                            fragmentTransaction.commit();

                            acceept_go_home=false;
                            acceept_go_cat=true;
                            acceept_go_search=true;
                            acceept_go_profile=true;
                            acceept_go_about=true;
                            return true;
                        }

                        break;
                    case 1:
                        if(acceept_go_cat == true){
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayout,FragmentClassCat.newInstance());
                            fragmentTransaction.commit();

                            acceept_go_home=true;
                            acceept_go_cat=false;
                            acceept_go_search=true;
                            acceept_go_profile=true;
                            acceept_go_about=true;
                            return true;
                        }
                        break;
                    case 2:
                        if(acceept_go_search == true){
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayout,FragmentClassSearch.newInstance());
                            fragmentTransaction.commit();

                            acceept_go_home=true;
                            acceept_go_cat=true;
                            acceept_go_search=false;
                            acceept_go_profile=true;
                            acceept_go_about=true;
                            return true;
                        }
                        break;
                    case 3:
                        if(acceept_go_profile == true){
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayout,FragmentClassProfile.newInstance());
                            fragmentTransaction.commit();

                            acceept_go_home=true;
                            acceept_go_cat=true;
                            acceept_go_search=true;
                            acceept_go_profile=false;
                            acceept_go_about=true;

                            return true;
                        }
                        break;
                    case 4:
                        if(acceept_go_about == true){
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayout,FragmentClassAbout.newInstance());
                            fragmentTransaction.commit();

                            acceept_go_home=true;
                            acceept_go_cat=true;
                            acceept_go_search=true;
                            acceept_go_profile=true;
                            acceept_go_about=false;
                            return true;
                        }
                        break;
                }

                return true;
            }
        });


    }





    @Override
    public void onBackPressed() {
        // Counts only transactions added to the back stack. The tab switches here add none, so
        // they never land in this branch.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            // Resetting to 0 makes the next press at the root show the hint again instead of
            // exiting.
            mBackPressed = 0;
        } else {
            // Exits when the last hint was under 2000 ms ago. Example: a hint at t=10000 stores
            // 10000. A press at 11500 gives 12000 > 11500 and exits, while a press at 12500 shows
            // the hint again and stores 12500.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            } else {
                Snackbar snak = Snackbar.make(myCoordinatorLayout, "برای خروج مجددا روی کلید برگشت ضربه بزنید", Snackbar.LENGTH_LONG);
                View view1 = snak.getView();
                view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // snackbar_text is the design library's id for the Snackbar message view. The
                // message is set to right-to-left, white text on the primary colour.
                TextView tv_snak = view1.findViewById(R.id.snackbar_text);
                tv_snak.setTextDirection(View.TEXT_DIRECTION_RTL);
                tv_snak.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tv_snak.setTextColor(getResources().getColor(R.color.white));
                snak.show();

                mBackPressed = System.currentTimeMillis();
            }
        }
    }







}
