/*
 * Shows a profile page whose buttons open web pages for contact, terms and privacy, plus a close
 * button. onCreate loads the Avenir typeface once per fragment instance. onCreateView runs after
 * it, and inflates the layout, applies that typeface and a second one, and wires the listeners.
 * Each link button gets a listener from webViewListenerAttach that starts the WebViewCommon
 * activity with the page address and title as extras and a slide-up animation. The close button
 * hands control to the host activity's back handling.
 */
package com.welvario.android.swyftapi.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.WebViewCommon;

public class FragmentProfilePage extends Fragment {
    private static final String TAG = "ImageGridFragment";
    private static final String TERMS_URL = "http://media.example/terms.html";
    private static final String TERMS_TITLE = "Terms of Use";
    private static final String PRIVACY_URL = "http://media.example/privacypolicy.html";
    private static final String PRIVACY_TITLE = "Privacy Policy";
    private static final String CONTACT_URL = "http://media.example/keyboard-form-submit.php";
    private static final String CONTACT_TITLE = "Contact Us";
    private static final String SUPPORT_URL = "http://media.example/terms.html";
    private static final String SUPPORT_TITLE = "Support";

    private static final String IMAGE_CACHE_DIR = "thumbs";
    Typeface avenirfont;
    Typeface custom_font;
    private int mImageThumbSize;
    private Button buttonClose;
    private Button buttonContactUs;
    private Button buttonPrivacyPolicy;
    private Button buttonTerms;
    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static FragmentProfilePage create(int pageNumber) {
        // The page number is stored under ARG_PAGE in the arguments bundle, which the framework
        // keeps with the fragment and restores when it is recreated.
        FragmentProfilePage fragment = new FragmentProfilePage();
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity to reach its assets; loading it here lets onCreateView, which
        // the lifecycle calls later, apply it to the three link buttons.
        avenirfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirLTStd-Book.otf");
    }
    public View.OnClickListener webViewListenerAttach(final String URL, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URL and title are captured per listener, so each button opens its own page with
                // the same code; the extras are stored under the exact keys "URL" and "TITLE".
                Intent mainIntent = new Intent(getActivity(), WebViewCommon.class);
                mainIntent.putExtra("URL", URL);
                mainIntent.putExtra("TITLE", title);
                // The new page slides up on entry while slide's exit animation keeps this screen
                // still beneath it.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in_up, R.anim.stay).toBundle();
                getActivity().startActivity(mainIntent, bndlanimation);
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_profile_page, container, false);
        // Loaded again on every view creation, unlike the Avenir face loaded once in onCreate.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zz_gizmo.ttf");
        buttonClose = (Button) v.findViewById(R.id.buttonClose);
        buttonContactUs = (Button) v.findViewById(R.id.buttonContactUs);
        buttonPrivacyPolicy = (Button) v.findViewById(R.id.buttonPrivacyPolicy);
        buttonTerms = (Button) v.findViewById(R.id.buttonTerms);

        buttonContactUs.setTypeface(avenirfont);
        buttonPrivacyPolicy.setTypeface(avenirfont);
        buttonTerms.setTypeface(avenirfont);

        buttonContactUs.setOnClickListener(webViewListenerAttach(CONTACT_URL, CONTACT_TITLE));
        buttonTerms.setOnClickListener(webViewListenerAttach(TERMS_URL, TERMS_TITLE));
        buttonPrivacyPolicy.setOnClickListener(webViewListenerAttach(PRIVACY_URL, PRIVACY_TITLE));

        buttonClose.setTypeface(custom_font);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's own back handling, so it behaves the same as
                // pressing the back key.
                getActivity().onBackPressed();
            }
        });
        return v;
    }

}
