/*
 * Shows one business's details, picked by an id passed in the arguments bundle, and lets the user
 * dial it, open its location, browse its photos and post a rating. onCreateView finds and wires
 * the views through initUi, then reads the business, its coupons and its rates from the local
 * DatabaseManager, sets up the map and fills the views. Photos and review submission go through
 * WebApiManager and answer later on callbacks. The photo grid reports taps back through a
 * listener: a photo opens GalleryActivity, the number rebuilds the grid with every photo. Sections
 * with no data, and some that need a connection, are hidden with View.GONE.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixmeto.uco.co.il.yelowpages.GalleryActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.CouponsGridAdapter;
import ixmeto.uco.co.il.yelowpages.adapters.PhotosGridAdapter;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnPhotoEventListener;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.CommentResponse;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.model.Photo;
import ixmeto.uco.co.il.yelowpages.model.Rate;
import ixmeto.uco.co.il.yelowpages.rest.WebApiManager;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.util.Validation;
import ixmeto.uco.co.il.yelowpages.views.CustomMapView;
import ixmeto.uco.co.il.yelowpages.views.ExpandableHeightGridView;

/**
 * Receives clicks for the call, map and submit buttons through onClick, and the ready map through
 * onMapReady.
 */
public class BusinessInfoFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private static final String TAG = "BusinessInfoFragment";
    private static final String ARG_BUSINESS_ID = "arg_business_id";
    private String businessId;
    private DatabaseManager dbm;
    private Business business;
    private TextView titleTv;
    private TextView descriptionTitleTv;
    private TextView descriptionTv;
    private TextView couponsTitleTv;
    private TextView photosTitleTv;
    private TextView mapTitleTv;
    private TextView ratingsTitleTv;
    private TextView submitTitleTv;
    private TextView phoneTv;
    private TextView addressTv;
    private ImageButton callIb;
    private ImageButton mapIb;
    /**
     * Held by the class, not by each instance. It is null until a photo response succeeds, is
     * written by that callback, and is read by setPhotos and showImageInGallery.
     */
    private static List<Photo> photos;
    private EditText nameEt;
    private EditText reviewEt;
    private AppCompatRatingBar ratingBar;
    private Button submitButton;
    private LinearLayout ratingLinearLayout;
    private LinearLayout ratingBoxLinearLayout;
    private LinearLayout submitLinearLayout;
    private LinearLayout mapLinearLayout;
    private LinearLayout photosLinearLayout;
    private LinearLayout couponsLinearLayout;
    private CustomMapView mapView;
    private GoogleMap googleMap;
    private ExpandableHeightGridView couponsGridView;
    private ExpandableHeightGridView photosGridView;
    /**
     * Handed to each PhotosGridAdapter. A photo tap opens the gallery at that position. A number
     * tap calls setPhotos with a position of 0 or more, which switches the grid to showing all
     * photos.
     */
    private IOnPhotoEventListener mIOnPhotoEventListener = new IOnPhotoEventListener() {
        @Override
        public void onPhotoClick(int position) {
            showImageInGallery(position);
        }

        @Override
        public void onNumberClick(int position) {
            setPhotos(position);
        }
    };

    /**
     * The id goes into the arguments bundle, so it is kept when the system recreates the fragment
     * through its no-argument constructor; onCreate reads it back.
     */
    public static BusinessInfoFragment newInstance(String businessId) {
        BusinessInfoFragment fragment = new BusinessInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BUSINESS_ID, businessId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayList takes that type. The
     * receiving activity has to read the same two keys, spelled exactly as here.
     */
    private void showImageInGallery(int clickedPosition) {
        Intent i = new Intent(getActivity(), GalleryActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("photos_key", new ArrayList<Photo>(photos));
        extras.putInt("nubmer_photo_key", clickedPosition);
        i.putExtras(extras);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            businessId = getArguments().getString(ARG_BUSINESS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "BusinessListFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_business_info, container, false);
        // The order matters. initUi assigns mapView before mapView.onCreate uses it, and dbm and
        // business must be set before initMap and loadDataToViews read business.
        initUi(view);
        // The MapView has to get onCreate with the saved state before any later call such as the
        // onResume in initMap.
        mapView.onCreate(savedInstanceState);
        dbm = DatabaseManager.getInstance(getActivity());
        business = dbm.getBusiness(businessId);
        initMap();
        loadDataToViews();
        return view;
    }

    /**
     * A location of exactly (0, 0) counts as no location and hides the map section. Only one zero,
     * as in latitude 0 and longitude 34.8, still shows the map. Without a network the section is
     * also hidden. Otherwise the map is resumed at once so it renders, and the Maps SDK is
     * initialized before onMapReady uses the marker and camera factories. An initialization error
     * is printed, and setup carries on.
     */
    private void initMap() {
        Double latitude = business.getLatitude();
        Double longitude = business.getLongitude();

        if ((latitude == 0) && (longitude == 0)) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        boolean isHasInternet = isNetworkAvailable();
        if (isHasInternet) {
            mapLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        mapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        initGoogleMap();
    }

    /**
     * getMapAsync does not return the map. It hands it to onMapReady later on the main thread,
     * where the marker and camera are set.
     */
    private void initGoogleMap() {
        if (business == null) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        mapView.getMapAsync(this);
    }

    private void initUi(View view) {
        titleTv = view.findViewById(R.id.titleTv);
        descriptionTitleTv = view.findViewById(R.id.descriptionTitleTv);
        couponsTitleTv = view.findViewById(R.id.couponsTitleTv);
        photosTitleTv = view.findViewById(R.id.photosTitleTv);
        mapTitleTv = view.findViewById(R.id.mapTitleTv);
        ratingsTitleTv = view.findViewById(R.id.ratingsTitleTv);
        submitTitleTv = view.findViewById(R.id.submitTitleTv);

        phoneTv = view.findViewById(R.id.phoneTv);
        addressTv = view.findViewById(R.id.addressTv);
        descriptionTv = view.findViewById(R.id.descriptionTv);

        callIb = view.findViewById(R.id.callIb);
        mapIb = view.findViewById(R.id.mapIb);

        callIb.setOnClickListener(this);
        mapIb.setOnClickListener(this);

        nameEt = view.findViewById(R.id.nameEt);
        reviewEt = view.findViewById(R.id.reviewEt);

        setTextWatchers();

        ratingBar = view.findViewById(R.id.ratingBar);
        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        ratingLinearLayout = view.findViewById(R.id.ratingLinearLayout);
        ratingBoxLinearLayout = view.findViewById(R.id.ratingBoxLinearLayout);
        submitLinearLayout = view.findViewById(R.id.submitLinearLayout);
        mapLinearLayout = view.findViewById(R.id.mapLinearLayout);
        couponsLinearLayout = view.findViewById(R.id.couponsLinearLayout);
        photosLinearLayout = view.findViewById(R.id.photosLinearLayout);
        couponsGridView = view.findViewById(R.id.couponsGridView);
        photosGridView = view.findViewById(R.id.photosGridView);

        setFonts();

        // Map
        mapView = view.findViewById(R.id.mapView);

        // The review form is shown only if a network is present when the view is built. It is not
        // checked again later.
        boolean isHasInternet = isNetworkAvailable();
        if (isHasInternet) {
            submitLinearLayout.setVisibility(View.VISIBLE);
        } else {
            submitLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After every edit, each field is checked again with Validation.hasText, the same check that
     * isSubmitValueValid runs on submit. The boolean it returns is not used here.
     */
    private void setTextWatchers() {
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(nameEt);
            }
        });

        reviewEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Validation.hasText(reviewEt);
            }
        });
    }

    /**
     * Titles and the submit button get the bold face, while body text and both inputs get the
     * regular one. initUi calls this only after all these views have been found.
     */
    private void setFonts() {
        FontFamilyManager.setLatoBoldFont(getActivity(), titleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), descriptionTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), couponsTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), photosTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), mapTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), ratingsTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), submitTitleTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), submitButton);

        FontFamilyManager.setLatoRegularFont(getActivity(), phoneTv);
        FontFamilyManager.setLatoRegularFont(getActivity(), addressTv);
        FontFamilyManager.setLatoRegularFont(getActivity(), descriptionTv);
        FontFamilyManager.setLatoRegularFont(getActivity(), nameEt);
        FontFamilyManager.setLatoRegularFont(getActivity(), reviewEt);
    }

    /**
     * A null or empty field leaves that view with the text from the layout. Coupons and rates are
     * read from the local database straight away. Photos arrive later from the network.
     */
    private void loadDataToViews() {
        String title = business.getTitle();
        String phone = business.getPhone();
        String address = business.getAddressMap();
        String description = business.getShortDescription();

        if (!TextUtils.isEmpty(title)) titleTv.setText(title);
        if (!TextUtils.isEmpty(phone)) phoneTv.setText(phone);
        if (!TextUtils.isEmpty(address)) addressTv.setText(address);
        if (!TextUtils.isEmpty(description)) descriptionTv.setText(description);

        setCouponsAdapter();
        getPhotos();
        addRatings();
    }

    private void getPhotos() {
        // The call is queued and answered on a callback. On failure nothing happens, so the photos
        // section keeps the visibility it had.
        WebApiManager.getInstance(getActivity()).getPhotos(businessId, "").enqueue(new Callback<List<Photo>>() {
            @Override
            public void onResponse(Call<List<Photo>> call, Response<List<Photo>> response) {
                if (response.isSuccessful()) {
                    // The body may be null. setPhotos handles that by hiding the section.
                    photos = response.body();
                    // A position of -1 selects the preview of at most three photos.
                    setPhotos(-1);
                }
            }

            @Override
            public void onFailure(Call<List<Photo>> call, Throwable t) {

            }
        });
    }

    /**
     * Any position of -1 or below gives the preview; 0 or above passes the full list with true.
     * The section is hidden when offline, or when the list is null or empty. For example, with 7
     * photos the preview holds the first 3 and start is 4. With 2 photos it holds both and start
     * is 0.
     */
    private void setPhotos(int position) {
        boolean hasInternet = isNetworkAvailable();

        if (hasInternet) {
            photosLinearLayout.setVisibility(View.VISIBLE);
        } else {
            photosLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (photos == null) {
            photosLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (photos.size() == 0) {
            photosLinearLayout.setVisibility(View.GONE);
            return;
        }

        List<Photo> partitionPhotos = new ArrayList<>();
        for (Photo item : photos) {
            if (photos.indexOf(item) >= 3) {
                break;
            }

            partitionPhotos.add(item);
        }

        // start counts the photos left out of the preview. It is passed to the adapter together
        // with the false flag, and stays 0 when three or fewer exist.
        int start = 0;
        if (photos.size() > 3) {
            start = photos.size() - 3;
        }

        PhotosGridAdapter adapter;
        if (position > -1) {
            adapter = new PhotosGridAdapter(getActivity(), photos, true, 0);
        } else {
            adapter = new PhotosGridAdapter(getActivity(), partitionPhotos, false, start);
        }
        adapter.setPhotoClickListener(mIOnPhotoEventListener);
        photosGridView.setExpanded(true);
        photosGridView.setAdapter(adapter);
    }

    /**
     * A null or empty coupon list hides the whole coupons section. Otherwise the grid is set to
     * expanded before it gets its adapter.
     */
    private void setCouponsAdapter() {
        List<Coupon> list = dbm.getCoupons(businessId);
        if (list == null) {
            couponsLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (list.size() == 0) {
            couponsLinearLayout.setVisibility(View.GONE);
            return;
        }

        CouponsGridAdapter adapter = new CouponsGridAdapter(getActivity(), list);
        couponsGridView.setExpanded(true);
        couponsGridView.setAdapter(adapter);
    }

    /**
     * At most three rows are added: indexes 0, 1 and 2 pass, and the loop stops at 3. Rows are
     * appended to ratingLinearLayout and never removed, so this runs once for each built view,
     * from loadDataToViews. A null or empty list hides the rating box.
     */
    private void addRatings() {
        List<Rate> list = dbm.getRates(businessId);
        if (list == null) {
            ratingBoxLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (list.size() == 0) {
            ratingBoxLinearLayout.setVisibility(View.GONE);
            return;
        }

        ratingBoxLinearLayout.setVisibility(View.VISIBLE);

        int index = 0;
        for (Rate rate : list) {
            if (index > 2) {
                break;
            }

            // The row is inflated with no parent and attached by addView below.
            View ratingItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_rating, null);
            RatingBar ratingBar = ratingItemView.findViewById(R.id.ratingBar);
            TextView titleTv = ratingItemView.findViewById(R.id.addressTv);
            int rateValue = rate.getValue();
            String rateTitle = rate.getTitle();
            ratingBar.setRating(rateValue);

            // Layer 2 of a RatingBar's progress drawable is the filled-star layer, so only the
            // filled stars take the rating color.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(
                    getActivity().getResources().getColor(R.color.business_list_rating_color), PorterDuff.Mode.SRC_ATOP);
            titleTv.setText(rateTitle);
            FontFamilyManager.setLatoRegularFont(getActivity(), titleTv);

            ratingLinearLayout.addView(ratingItemView);
            index += 1;
        }
    }

    /**
     * The fragment is registered as the listener for three ids. Clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.callIb:
                startDialActivity();
                break;
            case R.id.mapIb:
                startViewActivity();
                break;
            case R.id.submitButton:
                submitReview();
                break;
        }
    }

    /**
     * Nothing is sent unless both fields pass validation. The server's answer is shown as a toast
     * only while the fragment is still attached.
     */
    private void submitReview() {
        String fullName = nameEt.getText().toString();
        String reviewText = reviewEt.getText().toString();
        int ratingValue = ratingBar.getProgress();

        boolean isSubmitValid = isSubmitValueValid();
        if (!isSubmitValid) {
            return;
        }

        WebApiManager.getInstance(getActivity()).addRate(reviewText, fullName, businessId, ratingValue, "").enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                // The user may have left the page before the answer came, leaving nothing to
                // show it on.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    CommentResponse commentResponse = response.body();
                    // A body with code 100 counts as success. Any other body shows the server's
                    // error text, and an unsuccessful HTTP response shows nothing.
                    if (commentResponse != null && commentResponse.getCode() == 100) {
                        showToast(getResources().getString(R.string.business_info_submit_success_text));
                    } else if (commentResponse != null) {
                        showToast(commentResponse.getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                // Connectivity is checked again at the moment of failure, to choose between the
                // no-internet message and the general error message.
                if (!isAdded()) return;
                boolean isInternet = isNetworkAvailable();
                if (!isInternet) {
                    showToast(getResources().getString(R.string.business_info_submit_no_internet_text));
                } else {
                    showToast(getResources().getString(R.string.business_info_submit_submit_error_text));
                }
            }
        });

    }

    /**
     * Both hasText calls run before the result is combined. That way the review field is checked
     * even when the name field fails, which a short-circuit && would skip.
     */
    private boolean isSubmitValueValid() {
        boolean isNameValid = Validation.hasText(nameEt);

        boolean isReviewValid = Validation.hasText(reviewEt);
        if (!isReviewValid) {
            return false;
        }

        return isNameValid;
    }

    /**
     * Returns false when the fragment has no activity, when the service is missing, or when no
     * network is active and connected. Network callbacks can call this after the fragment
     * detaches, so the null guards matter.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (getActivity() != null) ? (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo activeNetworkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The MapView has to receive the fragment's lifecycle calls itself. These overrides pass
     * resume, pause, destroy and low-memory through to it; each view's map is destroyed with that
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. An empty or null
     * phone does nothing.
     */
    private void startDialActivity() {
        String phone = business.getPhone();
        if (TextUtils.isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Like initMap, this treats (0, 0) as no location. For latitude 32.08 and longitude 34.78 the
     * URI is geo:32.08,34.78?q=32.08%2C34.78()&z=16. Uri.encode turns the comma into %2C and
     * leaves the parentheses as they are. The empty parentheses give the pin an empty label, and
     * z=16 sets the zoom.
     */
    private void startViewActivity() {
        Double latitude = business.getLatitude();
        Double longitude = business.getLongitude();

        if ((latitude == 0) && (longitude == 0)) return;

        String latitudeStr = String.valueOf(latitude);
        String longitudeStr = String.valueOf(longitude);

        String geoUri = "geo:" + latitudeStr + "," + longitudeStr;
        String encodedQuery = Uri.encode(latitudeStr + "," + longitudeStr + "()");
        String uriString = geoUri + "?q=" + encodedQuery + "&z=16";
        Uri uri = Uri.parse(uriString);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shows the message for the long duration. Callers in network callbacks check isAdded first,
     * because getActivity is null once detached.
     */
    private void showToast(String message) {
        Toast toast = new Toast(getActivity());
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map belongs to this fragment and goes with it.
        googleMap = map;

        // If the latitude, longitude, title or map is null, the section is hidden and no marker is
        // added. Otherwise a red marker titled with the business name is placed, and the camera
        // moves to it at zoom 8.
        Double latitudeD = business.getLatitude();
        Double longitudeD = business.getLongitude();
        String title = business.getTitle();

        if (latitudeD == null) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (longitudeD == null) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (title == null) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        if (googleMap == null) {
            mapLinearLayout.setVisibility(View.GONE);
            return;
        }

        LatLng latLng = new LatLng(latitudeD, longitudeD);

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        googleMap.addMarker(markerOptions);

        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(latitudeD, longitudeD)).zoom(8).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
