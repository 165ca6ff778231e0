package com.quanovan.rainsimulator;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanovan.rainsimulator.databinding.ViewSettingBindingImpl;

/**
 * The app's binding mapper, as the data binding compiler writes it: DataBindingUtil asks it for the
 * binding of an inflated layout, here view_setting's.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String VIEW_SETTING_TAG = "layout/view_setting_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag has to match as well as the layout id, so a view without the view_setting tag
        // gets null and no binding.
        if (layoutId == R.layout.view_setting && VIEW_SETTING_TAG.equals(view.getTag())) {
            return new ViewSettingBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A view array never gets a binding from this mapper.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag maps to 0, the id no resource has.
        return VIEW_SETTING_TAG.equals(tag) ? R.layout.view_setting : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
