package ir.pelvolix.tavanparand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * One picture of the detail screen's slider: a plain image, loaded by the slider library.
 */
public class Myslider extends BaseSliderView {

    public Myslider(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the layout params come from the slider when it adds the
        // view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_slider, null);
        // The slider library loads this slide's picture into img_slider.
        bindEventAndShow(v, v.findViewById(R.id.img_slider));
        return v;
    }
}
