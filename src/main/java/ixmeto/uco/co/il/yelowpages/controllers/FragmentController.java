/*
 * Static helpers that switch screens in the activity's single content container, with one main
 * fragment at the bottom and list, info and city screens stacked above it. Every screen except the
 * main one is added on top, not replaced, and pushed under the shared back-stack name "backstack",
 * so each back press removes the top screen and shows the one beneath. showMainFragment clears
 * everything recorded under that name before swapping the main fragment. showCityFragment uses a
 * fragment tag to toggle the city screen instead of opening a second copy.
 */
package ixmeto.uco.co.il.yelowpages.controllers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.CityFragment;
import ixmeto.uco.co.il.yelowpages.fragments.CouponListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.MainFragment;
import ixmeto.uco.co.il.yelowpages.fragments.OfficialListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.PersonListFragment;

public class FragmentController {

    public static void showMainFragment(MainActivity activity, int currentItem) {
        // Inclusive pop by name consumes every matching entry from the top, and all the other
        // methods use the same name, so this clears every stacked screen at once; with no such
        // entry nothing is popped.
        activity.getSupportFragmentManager().popBackStack("backstack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // currentItem is passed through to the new main fragment, so the caller chooses which item
        // it starts on.
        Fragment mainFragment = MainFragment.newInstance(currentItem);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Replaces the main fragment already shown, so only one stays. Not added to the back
        // stack, so back from the main fragment leaves the activity instead of revealing an empty
        // container.
        transaction.replace(R.id.container_content, mainFragment).commit();
    }

    public static void showBusinessListFragment(MainActivity activity, String categoryId, String cityName) {
        Fragment businessListFragment = BusinessListFragment.newInstance(categoryId, cityName);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added rather than replaced, so the covered fragment keeps its view and state, and the
        // back stack records the add so that back removes only this fragment.
        transaction.add(R.id.container_content, businessListFragment).addToBackStack("backstack").commit();
    }

    public static void showPersonListFragment(MainActivity activity,String businessId) {
        Fragment personListFragment = PersonListFragment.newInstance(businessId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_content, personListFragment).addToBackStack("backstack").commit();
    }

    public static void showOfficialListFragment(MainActivity activity, String categoryId) {
        Fragment officialFragment = OfficialListFragment.newInstance(categoryId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_content, officialFragment).addToBackStack("backstack").commit();
    }

    public static void showCouponListFragment(MainActivity activity, String categoryId) {
        Fragment couponListFragment = CouponListFragment.newInstance(categoryId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_content, couponListFragment).addToBackStack("backstack").commit();
    }

    public static void showBusinessInfoFragment(MainActivity activity, String businessId) {
        Fragment businessInfoFragment = BusinessInfoFragment.newInstance(businessId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_content, businessInfoFragment).addToBackStack("backstack").commit();
    }

    public static void showCityFragment(MainActivity activity) {
        // Finds an earlier city fragment by the tag given when it is added below; it counts as
        // open only if it is visible and is also the topmost fragment in the container.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CityFragment");
        if (fragment != null && fragment.isVisible()
                && fragment == activity.getSupportFragmentManager().findFragmentById(R.id.container_content)) {
            // A city fragment on top is closed by popping its own back-stack entry instead of
            // stacking a duplicate; one covered by another fragment is left, and a new one opens.
            activity.getSupportFragmentManager().popBackStack();
        } else {
            fragment = new CityFragment();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_content, fragment, "CityFragment").addToBackStack("backstack").commit();
        }

    }
}
