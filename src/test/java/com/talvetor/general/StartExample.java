package com.talvetor.general;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (BaseApplication, then the launcher activity) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Class.forName resolves the activity by name at run time, so the test never refers to the
     * app's activity classes. setup() takes the activity through create, start and resume before
     * it is returned.
     */
    private static Activity launch(Intent intent, String name) throws Exception {
        System.out.println(name + ":");
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println(app.getClass().getName() + ", API stand-in at " + Support.pointAtStubs().url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first activity in this package that answers MAIN/LAUNCHER. It throws if
        // the manifest declares none.
        Activity ad = launch(main, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        ViewGroup dots = (ViewGroup) ad.findViewById(R.id.ll_point_group);
        // The dots exist only after later main-looper work, so the test idles the looper until at
        // least one is there. idleUntil fails after ten seconds.
        Support.idleUntil(() -> dots.getChildCount() > 0);
        String line = "  banners: " + ((ViewPager) ad.findViewById(R.id.banner)).getAdapter().getCount() + ", dots:";
        for (int i = 0; i < dots.getChildCount(); i++) {
            line += dots.getChildAt(i).isEnabled() ? " on" : " off";
        }
        System.out.println(line);
        ad.findViewById(R.id.next).performClick();
        // Robolectric records the intent of the click rather than starting the activity. That
        // intent is launched by hand below, and the next line throws if the click started nothing.
        Intent next = shadowOf(ad).getNextStartedActivity();
        Activity home = launch(next, next.getComponent().getClassName());
        // The tab grid is read only after the whole window has been measured and laid out at
        // 480x800.
        Support.layout(home);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.btn_grid);
        line = "  tabs:";
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child of the grid must hold a TextView with id btn1, or the cast or getText
            // throws.
            line += " " + ((TextView) tabs.getChildAt(i).findViewById(R.id.btn1)).getText();
        }
        System.out.println(line);
    }
}
