/*
 * Lists only cities that have businesses, placing each used top-level city directly before its
 * used sub-cities. It follows the order returned by getCities. A tap stores the chosen city in
 * MainActivity and then calls FragmentController.showCityFragment. Cities that have no businesses
 * are left out, and so are used sub-cities whose parent is not itself a used top-level city.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.CityListAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.City;

public class CityFragment extends Fragment {

    private ListView cityLv;
    List<City> cityList;
    List<City> orderCityList;
    private DatabaseManager dbm;
    private static final String TAG = "CityFragment";

    public CityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "SearchFragment onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_cities, container, false);
        cityLv = rootView.findViewById(R.id.cityLv);
        dbm = DatabaseManager.getInstance(getActivity());
        setCitiesAdapter();

        return rootView;
    }

    private void setCitiesAdapter() {
        cityList = dbm.getCities();
        final Set<Integer> usedCities = dbm.getBusinesessUsedCities();
        // Group used sub-cities under their parent city id
        Map<Integer, List<City>> citiesMap = new HashMap<>();
        for (City city : cityList) {
            int cityCode = city.getSiteCityID();
            // A parent id of 0 marks a top-level city. Only used cities with a parent are grouped
            // here, and they are keyed by the parent's local id rather than its site city id.
            if (usedCities.contains(cityCode) && city.getParentId() != 0) {
                if (!citiesMap.containsKey(city.getParentId())) {
                    citiesMap.put(city.getParentId(), new ArrayList<City>());
                }
                List<City> subCities = citiesMap.get(city.getParentId());
                subCities.add(city);
            }
        }
        orderCityList = new ArrayList<>();
        for (City city : cityList) {
            int cityCode = city.getSiteCityID();
            // Only used top-level cities start a group. If a parent's getId() is 5, the list gets
            // the parent followed by every used city whose parent id is 5, in getCities order.
            if (!usedCities.contains(cityCode) || city.getParentId() != 0) {
                continue;
            }
            int parentId = city.getId();
            orderCityList.add(city);
            List<City> subCityList = citiesMap.get(parentId);
            if (subCityList != null) {
                orderCityList.addAll(subCityList);
            }

        }

        CityListAdapter adapter = new CityListAdapter(getActivity(), orderCityList);
        cityLv.setAdapter(adapter);

        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes orderCityList directly, because the adapter was built
                // from that same list.
                City city = orderCityList.get(i);
                int cityCode = city.getSiteCityID();
                if (!usedCities.contains(cityCode)) {
                    return;
                }
                ((MainActivity) getActivity()).setCityManually(orderCityList.get(i), false);
                FragmentController.showCityFragment((MainActivity) getActivity());
            }
        });

    }
}
