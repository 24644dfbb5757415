package ir.pelvolix.tavanparand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * About tab: the shop's text and the support phone number that the order dialog points to.
 */
public class FragmentClassAbout extends Fragment {

    /**
     * Takes no arguments, so a new instance has no state to restore.
     */
    public static FragmentClassAbout newInstance() {
        FragmentClassAbout fragmentClassAbout = new FragmentClassAbout();
        return fragmentClassAbout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.activity_fragment_about, container, false);
    }
}
