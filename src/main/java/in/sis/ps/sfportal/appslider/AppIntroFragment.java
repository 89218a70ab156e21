/*
 * newInstance packs the four slide values into the arguments Bundle, and onCreateView reads them
 * back each time the view is built. Because the values live in the arguments rather than in
 * fields, a slide the system recreates shows the same content.
 */
package in.sis.ps.sfportal.appslider;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.sis.ps.sfportal.R;

/**
 * One intro slide: a title, a picture and a description on a coloured background.
 */
public class AppIntroFragment extends Fragment {

    /**
     * These keys link newInstance to onCreateView and are used nowhere else.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";

    /**
     * The image must be a drawable resource id and the colour a packed ARGB int, as the
     * annotations mark; nothing here checks either.
     */
    public static AppIntroFragment newInstance(CharSequence title, CharSequence description,
                                               @DrawableRes int imageDrawable, @ColorInt int bgColor) {
        AppIntroFragment slide = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_DESC, description);
        args.putInt(ARG_DRAWABLE, imageDrawable);
        args.putInt(ARG_BG_COLOR, bgColor);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appintro_fragment, container, false);
        // getArguments is null for a slide built with the plain constructor instead of
        // newInstance, and the reads below need it.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getCharSequence(ARG_TITLE));
        ((TextView) view.findViewById(R.id.description)).setText(args.getCharSequence(ARG_DESC));
        ((ImageView) view.findViewById(R.id.image)).setImageResource(args.getInt(ARG_DRAWABLE));
        // The background goes on the view with id main that the layout supplies.
        view.findViewById(R.id.main).setBackgroundColor(args.getInt(ARG_BG_COLOR));
        return view;
    }
}
