/* STAND-IN for Google Maps' GoogleMap, a renderer's stand-in: it keeps the markers and camera the
 * app sets and shows the markers as plain rows (image + position). Tapping a row shows the app's
 * info window (its InfoWindowAdapter's view) below the list; tapping that window runs the app's
 * OnInfoWindowClickListener, as tapping a marker and its window does on a real map. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the added markers as rows instead of drawing a map, and the camera update it is given
 * moves no view. Unlike Google Maps, tapping a marker with no adapter view shows its position as
 * text, where Maps shows the marker's title and snippet, or no window at all.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private ArrayAdapter<Marker> rows;
    private FrameLayout infoWindow;
    private Marker shownMarker;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (rows != null) rows.notifyDataSetChanged();
        return marker;
    }

    public void clear() {
        markers.clear();
        if (rows != null) rows.notifyDataSetChanged();
        hideInfoWindow();
    }

    /**
     * Only stores the update: nothing moves or animates, unlike Google Maps, which animates the
     * camera to the given target and zoom.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }


    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** The map's view: the marker rows (a list) above the info window (hidden until a tap). */
    View createView(final Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        rows = new ArrayAdapter<Marker>(context, android.R.layout.simple_list_item_1, markers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Marker m = getItem(position);
                row.setText(m.getPosition().toString());
                if (m.getIcon() != null && m.getIcon().resourceId != 0) {
                    row.setCompoundDrawablesWithIntrinsicBounds(m.getIcon().resourceId, 0, 0, 0);
                } else {
                    GradientDrawable pin = new GradientDrawable();
                    pin.setColor(m.getIcon() == null ? Color.RED : Color.HSVToColor(new float[]{m.getIcon().hue, 1, 1}));
                    pin.setSize(32, 32);
                    row.setCompoundDrawablesWithIntrinsicBounds(pin, null, null, null);
                }
                return row;
            }
        };
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInfoWindow(markers.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        infoWindow = new FrameLayout(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null && shownMarker != null) {
                    infoWindowClickListener.onInfoWindowClick(shownMarker);
                }
            }
        });
        root.addView(infoWindow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        // The contents view is shown bare, not inside the default window frame that Google Maps
        // puts around what getInfoContents returns.
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            TextView plain = new TextView(infoWindow.getContext());
            plain.setText(marker.getPosition().toString());
            window = plain;
        }
        shownMarker = marker;
        infoWindow.removeAllViews();
        infoWindow.addView(window);
        infoWindow.setVisibility(View.VISIBLE);
    }

    private void hideInfoWindow() {
        shownMarker = null;
        if (infoWindow != null) {
            infoWindow.removeAllViews();
            infoWindow.setVisibility(View.GONE);
        }
    }
}
