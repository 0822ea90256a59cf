/*
 * Lists open cities in a RecyclerView whose first row is a grid of hot cities and whose other rows
 * show single city names. getItemViewType picks HOT_CITY for position 0 and CITY for the rest, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only the plain rows,
 * because the hot-city holder fills its own GridView once, in its constructor. Long presses on
 * either kind of row go to one OnItemLongClickListener, while taps on a hot-city grid cell go to
 * the separate OnItemSelectedListener with the cell's index in the hot-city list.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.base.ClickableViewHolder;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemSelectedListener;
import com.netease.neteaseyunyanapp.response.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The ordinals of these constants are the view type ids returned by getItemViewType and
     * matched in onCreateViewHolder; NONE is returned when the city list is null or empty.
     */
    public enum CityType {
        HOT_CITY, CITY, NONE;
    }

    private final Context context;
    private final LayoutInflater inflater;
    private List<BaseData.OpenCities.Data> cities;
    private List<BaseData.OpenCities.Data> hotCities;
    private OnItemLongClickListener cityListener;
    private OnItemSelectedListener hotCityListener;

    public CityAdapter(Context context, List<BaseData.OpenCities.Data> cities, List<BaseData.OpenCities.Data> hotCities,
                       OnItemLongClickListener cityListener, OnItemSelectedListener hotCityListener) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.hotCities = hotCities;
        this.cityListener = cityListener;
        this.hotCityListener = hotCityListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ClickableViewHolder vh = null;

        if ( viewType == CityType.HOT_CITY.ordinal() ) {
            View v = inflater.inflate(R.layout.location_hot_city_layout, parent, false);
            vh = new HotCityViewHolder(context, v, this.hotCities, cityListener, hotCityListener);
        } else if (viewType == CityType.CITY.ordinal()) {
            View v = inflater.inflate(R.layout.location_city, parent, false);
            vh = new CityViewHolder(v, cityListener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // With no cities there is nothing to bind; this matches getItemViewType, which reports
        // neither HOT_CITY nor CITY in the same case.
        if (cities == null || cities.isEmpty()) {
            return;
        }

        // The hot-city holder needs no binding here, since its grid was filled from hotCities when
        // it was created.
        if (viewHolder instanceof HotCityViewHolder) {

            HotCityViewHolder hotCityHolder = (HotCityViewHolder) viewHolder;
        } else if (viewHolder instanceof CityViewHolder) {

            ((CityViewHolder) viewHolder).cityNameView.setText(cities.get(position).getCityName());
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (cities != null && !cities.isEmpty()) {
            // Position 0 is always the hot-city grid, and plain rows bind cities.get(position)
            // directly; so for three cities the rows are the grid, cities.get(1) and
            // cities.get(2).
            return (position == 0 ? CityType.HOT_CITY.ordinal() : CityType.CITY.ordinal());
        }

        return CityType.NONE.ordinal();
    }

    @Override
    public int getItemCount() {
        // The count is the size of cities alone; the grid row takes position 0 of that count
        // rather than being added to it.
        return cities.size();
    }

    private class CityViewHolder extends ClickableViewHolder {

        /**
         * Field initialisers run after super(v, ...) has set itemView, so this lookup sees the
         * inflated row.
         */
        TextView cityNameView = (TextView) itemView.findViewById(R.id.city_textview);

        public CityViewHolder(View v, OnItemLongClickListener longListener) {

            super(v, longListener);
        }
    }

    /**
     * Holds a GridView of hot-city names backed by a SimpleAdapter; the names are copied into maps
     * once, so later changes to the hot-city list do not show in this holder.
     */
    public static class HotCityViewHolder extends ClickableViewHolder {

        private SimpleAdapter simpleAdapter;
        private final Context context;
        private GridView gridView;
        private List<BaseData.OpenCities.Data> cities;
        /**
         * One map per hot city, keyed "cityName" and in the same order as cities, so a grid
         * position indexes both lists.
         */
        private List<Map<String, Object>> items;
        private OnItemSelectedListener hotCityListener;

        public HotCityViewHolder(final Context context, View v, List<BaseData.OpenCities.Data> hotCities,
                                           OnItemLongClickListener longListener, OnItemSelectedListener hotCityListener) {

            super(v, longListener);
            this.context = context;
            this.cities = hotCities;
            this.hotCityListener = hotCityListener;
            gridView = (GridView) v.findViewById(R.id.hot_city_gridview);
            this.items = new ArrayList<>();
            // This must run after gridView and items are assigned, because populateCities adds to
            // items and sets the grid's adapter.
            populateCities();
        }

        public void populateCities() {

            // With no hot cities the grid gets no adapter or click listener and stays empty.
            if (cities == null || cities.isEmpty()) {
                return;
            }

            // items is not cleared first, so each call appends another copy of every city.
            for (BaseData.OpenCities.Data city : cities) {

                Map<String, Object> item = new HashMap<>();
                item.put("cityName", city.getCityName());
                this.items.add(item);
            }

            // SimpleAdapter copies each map's "cityName" value into the view with id
            // hot_city_button in its grid cell.
            String[] from = new String[]{"cityName"};
            int[] to = new int[] {R.id.hot_city_button};
            this.simpleAdapter = new SimpleAdapter(context, items, R.layout.location_hot_city_item, from, to);
            gridView.setAdapter(simpleAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (hotCityListener != null) {
                        // position is the grid cell index, which equals the index into the
                        // hot-city list passed to the constructor.
                        hotCityListener.onItemSelected(view, position);
                    }
                }
            });
        }
    }
}
