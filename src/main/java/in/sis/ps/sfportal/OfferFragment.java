/*
 * Fetches the offers list when the view is created and shows each offer as a row with its image
 * and a gradient-tinted description. onCreateView fires the request and onViewCreated sets
 * HomeActivity's shared title to "Offers". The reply arrives in onSuccessResponse, which parses
 * "offers_list" into OffersData objects and binds them to a new OfferAdapter.
 */
package in.sis.ps.sfportal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.OffersData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferFragment extends Fragment implements ServiceResponseListener {

    private ListView list;
    /**
     * Written by the inner adapter, which builds a new gradient on every getView call.
     */
    private Shader shader;
    /**
     * This list is cleared and refilled on each successful response.
     */
    private ArrayList<OffersData> offersarray = new ArrayList<>();

    public OfferFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offer_fragment, container, false);
        list = view.findViewById(R.id.list);
        // No progress dialog is shown (false with null text), and the reply is delivered to this
        // fragment's listener callbacks.
        Utilities.getInstance().makeServiceCall(getActivity(), false, null,
                "sfsisportal/offerslist", OfferFragment.this, Utilities.getInstance().getParams(), "offers list");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity.titleTxt.setText("Offers");
    }

    @Override
    public void onSuccessResponse(String type, String result, HashMap<String, String> params, String module) {
        try {
            // If the result isn't JSON, or offers_list is missing, the exception is thrown before
            // clear(), so the previous entries stay in the list.
            JSONObject jsonObject = new JSONObject(result);
            switch (type) {
                case "sfsisportal/offerslist":
                    JSONArray jsonArray = jsonObject.getJSONArray("offers_list");
                    offersarray.clear();
                    String desc = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        OffersData offerdata = new OffersData();
                        // optString with a null fallback leaves a field null when its key is
                        // missing.
                        offerdata.setOffer_id(jsonObject1.optString("offer_id", null));
                        offerdata.setOffer_desc(jsonObject1.optString("offer_desc", null));
                        offerdata.setOffer_img(jsonObject1.optString("offer_img", null));
                        offerdata.setStatus(jsonObject1.optString("status", null));
                        // Descriptions are joined with three newlines, so "A" and "B" give
                        // "A\n\n\nB".
                        if (desc.equals("")) {
                            desc = jsonObject1.optString("offer_desc", null);
                        } else {
                            desc = desc + "\n\n\n" + jsonObject1.optString("offer_desc", null);
                        }
                        offersarray.add(offerdata);
                    }
                    // A new adapter is built on each response, wrapping the same refilled list.
                    OfferAdapter offeradapter = new OfferAdapter(getActivity(), offersarray);
                    // Attaching the new adapter is what makes the ListView redraw from the
                    // refilled list.
                    list.setAdapter(offeradapter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String type, String result, String module) {
    }

    @Override
    public void onNetworkFailure(String type, String error) {

    }

    public class OfferAdapter extends BaseAdapter {

        private ArrayList<OffersData> list = new ArrayList<>();
        private Context context;

        /**
         * The adapter keeps the caller's list reference, replacing the empty default, so clear()
         * and refill in the fragment change what it shows.
         */
        public OfferAdapter(Context ctx, ArrayList<OffersData> ary) {
            this.context = ctx;
            this.list = ary;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View listItem;
            // convertView is never reused, so each call inflates a fresh row.
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = inflate.inflate(R.layout.offers_list, parent, false);
            TextView titleTxt = (TextView) listItem.findViewById(R.id.titleTxt);
            ImageView offerImg = listItem.findViewById(R.id.offerImg);

            titleTxt.setText(list.get(position).getOffer_desc());
            // Picasso loads the image from the offer_img string into the row asynchronously.
            Picasso.with(context).load(list.get(position).getOffer_img()).into(offerImg);

            // The gradient runs vertically from magenta at y 0 to gray at y 35; CLAMP keeps text
            // below 35 pixels gray.
            shader = new LinearGradient(0, 0, 0, 35, Color.MAGENTA, Color.GRAY,
                    Shader.TileMode.CLAMP);
            // The text view is switched to a software layer before the shader is set on its paint.
            titleTxt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            titleTxt.getPaint().setShader(shader);
            return listItem;
        }
    }
}
