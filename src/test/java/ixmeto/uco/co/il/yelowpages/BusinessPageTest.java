/*
 * Drives the business page from a synced main screen against the API server that AppTestBase
 * starts. It checks the shown details, hidden empty sections, review submission with its toasts,
 * and the photo gallery's swipes. Each test opens a page through FragmentController and waits for
 * BusinessInfoFragment to be on top. It then reads views by id and checks both the UI and the
 * server's comments table.
 */
package ixmeto.uco.co.il.yelowpages;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.model.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The business page, its review form and the photo gallery. */
public class BusinessPageTest extends AppTestBase {

    /**
     * Opens the page in the main screen's container and returns its root view once the fragment is
     * on top.
     */
    private View openBusinessPage(String businessId) {
        FragmentController.showBusinessInfoFragment(syncedMainScreen(), businessId);
        return waitForTopFragment(BusinessInfoFragment.class).getView();
    }

    private GridView photoGrid(View page, int photos) {
        GridView grid = page.findViewById(R.id.photosGridView);
        // Waits for the given count, so the same helper checks the collapsed grid of three and the
        // expanded grid of five.
        AppHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos, photos + " photos");
        return grid;
    }

    @Test
    public void pageShowsDetailsCouponsThreeRatingsAndPhotos() {
        View page = openBusinessPage("102");
        assertEquals("Sea Breeze Restaurant", text(page, R.id.titleTv));
        assertEquals("03-5551020", text(page, R.id.phoneTv));
        assertEquals("Herbert Samuel 50, Tel Aviv", text(page, R.id.addressTv));
        assertEquals("Fish and seafood by the beach", text(page, R.id.descriptionTv));
        GridView coupons = page.findViewById(R.id.couponsGridView);
        assertEquals("Free dessert", text(coupons.getAdapter().getView(0, null, coupons), R.id.titleTv));
        // four comments on the server, three shown
        LinearLayout ratings = page.findViewById(R.id.ratingLinearLayout);
        assertEquals(3, ratings.getChildCount());
        assertEquals(5, ((RatingBar) ratings.getChildAt(0).findViewById(R.id.ratingBar)).getProgress());

        // five photos: three, the third with "+2"; a tap on it shows all
        GridView photos = photoGrid(page, 3);
        View third = photos.getAdapter().getView(2, null, photos);
        // The extra count is 5 photos minus 3 cells, which is 2.
        assertEquals("+2", text(third, R.id.numberTv));
        assertEquals(View.VISIBLE, third.findViewById(R.id.numberTv).getVisibility());
        click(third.findViewById(R.id.backRiv));
        photoGrid(page, 5);

        click(page.findViewById(R.id.callIb));
        assertEquals(Uri.parse("tel:03-5551020"), nextStartedActivity().getData());
        click(page.findViewById(R.id.mapIb));
        // Only the part before "?" is compared, the geo URI with its coordinates, whatever query
        // follows.
        assertEquals("geo:32.0741,34.7661", nextStartedActivity().getData().toString().split("\\?")[0]);
    }

    @Test
    public void sectionsWithoutDataAreHidden() {
        View page = openBusinessPage("104");
        assertEquals("Cohen and Levi Lawyers", text(page, R.id.titleTv));
        assertEquals(View.GONE, page.findViewById(R.id.couponsLinearLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ratingBoxLinearLayout).getVisibility());
        // 0,0 is no place: no map, and the map button does nothing
        assertEquals(View.GONE, page.findViewById(R.id.mapLinearLayout).getVisibility());
        click(page.findViewById(R.id.mapIb));
        assertNull(nextStartedActivity());
    }

    @Test
    public void reviewNeedsBothFieldsAndReachesTheServer() {
        View page = openBusinessPage("102");
        EditText name = page.findViewById(R.id.nameEt);
        EditText review = page.findViewById(R.id.reviewEt);
        click(page.findViewById(R.id.submitButton));
        assertNotNull(name.getError());
        assertNotNull(review.getError());
        // The table starts with five comments, and a form with empty fields sends nothing.
        assertEquals(5, server.table("comments").size());

        name.setText("Dana");
        review.setText("Fresh and tasty");
        ((RatingBar) page.findViewById(R.id.submitLinearLayout).findViewById(R.id.ratingBar)).setRating(4);
        assertNull(name.getError());
        click(page.findViewById(R.id.submitButton));
        AppHost.runUntil(() -> latestToast() != null, "a toast");
        assertEquals(app.getString(R.string.business_info_submit_success_text), latestToast());
        // Index 5 is the sixth comment, the one this submit added. Its fields hold the review
        // text, the name, rating 4 and business id 102.
        JsonObject stored = server.table("comments").get(5).getAsJsonObject();
        assertEquals("Fresh and tasty", stored.get("Title").getAsString());
        assertEquals("Dana", stored.get("Name").getAsString());
        assertEquals(4, stored.get("Value").getAsInt());
        assertEquals(102, stored.get("BusinessId").getAsInt());

        // a review sent just before leaving the page: its answer comes to no page, and no crash
        review.setText("Sent on the way out");
        // performClick rather than click, so the main thread does not run before the fragment is
        // popped.
        page.findViewById(R.id.submitButton).performClick();
        ((MainActivity) host.current()).getSupportFragmentManager().popBackStackImmediate();
        // Seven rows mean the second review was stored. runForASecond then lets its answer be
        // handled on the main thread.
        AppHost.runUntil(() -> server.table("comments").size() == 7, "the second review");
        runForASecond();
    }

    @Test
    public void reviewAnswersOtherThanSuccessShowTheirToasts() {
        View page = openBusinessPage("102");
        ((EditText) page.findViewById(R.id.nameEt)).setText("Dana");
        ((EditText) page.findViewById(R.id.reviewEt)).setText("No stars");
        ((RatingBar) page.findViewById(R.id.submitLinearLayout).findViewById(R.id.ratingBar)).setRating(0);
        click(page.findViewById(R.id.submitButton));
        AppHost.runUntil(() -> latestToast() != null, "a toast");
        // A rating of 0 is refused with this text as the toast.
        assertEquals("The rating must be between 1 and 5", latestToast());

        server.stop();
        click(page.findViewById(R.id.submitButton));
        // The wait compares the text rather than checking for non-null, since the previous toast
        // is still the latest one.
        AppHost.runUntil(() -> app.getString(R.string.business_info_submit_submit_error_text).equals(latestToast()), "the submit error");

        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the expected toast is the no-internet one, even though the server
        // is also stopped.
        click(page.findViewById(R.id.submitButton));
        AppHost.runUntil(() -> app.getString(R.string.business_info_submit_no_internet_text).equals(latestToast()), "the no-internet toast");
    }

    @Test
    public void galleryOpensOnTheTappedPhotoAndSwipesWithinTheList() {
        View page = openBusinessPage("102");
        GridView photos = photoGrid(page, 3);
        // Taps the second photo, index 1. Its start intent carries index 1 and all five photos,
        // not just the three shown.
        click(photos.getAdapter().getView(1, null, photos).findViewById(R.id.couponRiv));
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("nubmer_photo_key", -1));
        List<Photo> sent = intent.getParcelableArrayListExtra("photos_key");
        assertEquals(5, sent.size());

        host.followStartedActivity();
        GalleryActivity gallery = (GalleryActivity) host.current();
        // A swipe from x 200 to x 50 moves to the next photo, from 1 to 2.
        swipe(gallery, 200, 50);
        assertEquals(2, (int) ReflectionHelpers.getField(gallery, "position"));
        // a tap keeps the photo
        swipe(gallery, 120, 120);
        assertEquals(2, (int) ReflectionHelpers.getField(gallery, "position"));
        swipe(gallery, 50, 200);
        swipe(gallery, 50, 200);
        swipe(gallery, 50, 200);
        // Three swipes the other way go 2 to 1, then 1 to 0, and the third stays at 0, the first
        // photo.
        assertEquals(0, (int) ReflectionHelpers.getField(gallery, "position"));
        for (int i = 0; i < 6; i++) {
            swipe(gallery, 200, 50);
        }
        // Six forward swipes from 0 stop at 4, the last of the five photos.
        assertEquals(4, (int) ReflectionHelpers.getField(gallery, "position"));
    }

    private static void swipe(GalleryActivity gallery, float fromX, float toX) {
        // Down at time 0 and up at 10 ms, both at y 100, so swipes and taps differ only in
        // horizontal distance.
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
