/*
 * Binds a settings layout whose root is a RelativeLayout to typed view fields. A static table maps
 * each view id to a slot number. The public constructor has the data binding library fill a
 * 21-slot array from the view tree, and the private constructor passes each slot to the superclass
 * with its widget type. No variables or observable fields are bound, so a rebind only clears the
 * dirty flags.
 */
package com.quanovan.rainsimulator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quanovan.rainsimulator.R;

public class ViewSettingBindingImpl extends ViewSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 20 are assigned here, and slot 0 is left for the root view; that is why the
        // array at construction has 21 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbMuteSound, 1);
        sViewsWithIds.put(R.id.cbWanderMode, 2);
        sViewsWithIds.put(R.id.cbAutoThunder, 3);
        sViewsWithIds.put(R.id.cbShowRainBubble, 4);
        sViewsWithIds.put(R.id.cbShowColorfulRain, 5);
        sViewsWithIds.put(R.id.cbShowClock, 6);
        sViewsWithIds.put(R.id.vClockSettings, 7);
        sViewsWithIds.put(R.id.radClockType, 8);
        sViewsWithIds.put(R.id.radNormal, 9);
        sViewsWithIds.put(R.id.radDigital, 10);
        sViewsWithIds.put(R.id.radClockPosition, 11);
        sViewsWithIds.put(R.id.radTopLeft, 12);
        sViewsWithIds.put(R.id.radTopRight, 13);
        sViewsWithIds.put(R.id.radBottomLeft, 14);
        sViewsWithIds.put(R.id.radBottomRight, 15);
        sViewsWithIds.put(R.id.vOptions, 16);
        sViewsWithIds.put(R.id.vShareApp, 17);
        sViewsWithIds.put(R.id.vRateApp, 18);
        sViewsWithIds.put(R.id.vSendFeedback, 19);
        sViewsWithIds.put(R.id.vBtnClose, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootView;

    public ViewSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root slot plus the 20 id slots above. Any id given a slot number of 21 or more
        // would fall outside this array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ViewSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. For
        // example, the first checkbox is slot 3, the view with id cbAutoThunder. The 0 means no
        // observable fields are tracked, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[15]
            , (android.widget.RadioGroup) bindings[11]
            , (android.widget.RadioGroup) bindings[8]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[19]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
            );
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        // The root's own tag is cleared, then setRootTag tags the root with this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the dirty flags to 1 and requests a rebind, so hasPendingBindings returns true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the same lock used by hasPendingBindings makes it return false
        // afterward; there is nothing else to apply.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
