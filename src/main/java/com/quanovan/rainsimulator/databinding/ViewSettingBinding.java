/*
 * Gives callers typed, non-null references to the settings layout's views. The subclass hands each
 * view to the constructor, which keeps it in a final field beside the state ViewDataBinding holds.
 * inflate goes through DataBindingUtil, which asks the app's mapper for this layout's binding.
 * That mapper returns one only when the root's tag is layout/view_setting_0.
 */
package com.quanovan.rainsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovan.rainsimulator.R;

/**
 * The binding of res/layout/view_setting.xml, as the data binding compiler writes it;
 * ViewSettingBindingImpl maps its views.
 */
public abstract class ViewSettingBinding extends ViewDataBinding {
    /**
     * Six checkboxes, one for each on/off setting: auto thunder, mute, clock, colourful rain, rain
     * bubbles and wander mode.
     */
    @NonNull
    public final AppCompatCheckBox cbAutoThunder;
    @NonNull
    public final AppCompatCheckBox cbMuteSound;
    @NonNull
    public final AppCompatCheckBox cbShowClock;
    @NonNull
    public final AppCompatCheckBox cbShowColorfulRain;
    @NonNull
    public final AppCompatCheckBox cbShowRainBubble;
    @NonNull
    public final AppCompatCheckBox cbWanderMode;
    /**
     * Corner choices for the clock; the tests read the chosen one back through radClockPosition's
     * checkedRadioButtonId.
     */
    @NonNull
    public final AppCompatRadioButton radBottomLeft;
    @NonNull
    public final AppCompatRadioButton radBottomRight;
    @NonNull
    public final RadioGroup radClockPosition;
    /**
     * The tests read radDigital back through this group's checkedRadioButtonId.
     */
    @NonNull
    public final RadioGroup radClockType;
    @NonNull
    public final AppCompatRadioButton radDigital;
    @NonNull
    public final AppCompatRadioButton radNormal;
    @NonNull
    public final AppCompatRadioButton radTopLeft;
    @NonNull
    public final AppCompatRadioButton radTopRight;
    /**
     * A click here sets the settings view back to GONE, as the tests check.
     */
    @NonNull
    public final AppCompatImageView vBtnClose;
    /**
     * Visible only while the clock is shown, as the tests check.
     */
    @NonNull
    public final LinearLayoutCompat vClockSettings;
    /**
     * The background list, which holds one row for each option plus the picker row.
     */
    @NonNull
    public final RecyclerView vOptions;
    /**
     * When tapped, these three rows start the rate, feedback and share intents.
     */
    @NonNull
    public final LinearLayoutCompat vRateApp;
    @NonNull
    public final LinearLayoutCompat vSendFeedback;
    @NonNull
    public final LinearLayoutCompat vShareApp;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged. The views must arrive in this parameter
     * order, and the subclass's call has to follow it.
     */
    protected ViewSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatCheckBox cbAutoThunder, AppCompatCheckBox cbMuteSound, AppCompatCheckBox cbShowClock,
            AppCompatCheckBox cbShowColorfulRain, AppCompatCheckBox cbShowRainBubble, AppCompatCheckBox cbWanderMode,
            AppCompatRadioButton radBottomLeft, AppCompatRadioButton radBottomRight, RadioGroup radClockPosition,
            RadioGroup radClockType, AppCompatRadioButton radDigital, AppCompatRadioButton radNormal,
            AppCompatRadioButton radTopLeft, AppCompatRadioButton radTopRight, AppCompatImageView vBtnClose,
            LinearLayoutCompat vClockSettings, RecyclerView vOptions, LinearLayoutCompat vRateApp,
            LinearLayoutCompat vSendFeedback, LinearLayoutCompat vShareApp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbAutoThunder = cbAutoThunder;
        this.cbMuteSound = cbMuteSound;
        this.cbShowClock = cbShowClock;
        this.cbShowColorfulRain = cbShowColorfulRain;
        this.cbShowRainBubble = cbShowRainBubble;
        this.cbWanderMode = cbWanderMode;
        this.radBottomLeft = radBottomLeft;
        this.radBottomRight = radBottomRight;
        this.radClockPosition = radClockPosition;
        this.radClockType = radClockType;
        this.radDigital = radDigital;
        this.radNormal = radNormal;
        this.radTopLeft = radTopLeft;
        this.radTopRight = radTopRight;
        this.vBtnClose = vBtnClose;
        this.vClockSettings = vClockSettings;
        this.vOptions = vOptions;
        this.vRateApp = vRateApp;
        this.vSendFeedback = vSendFeedback;
        this.vShareApp = vShareApp;
    }

    /**
     * attachToRoot means the same as in LayoutInflater.inflate. The result is whatever the
     * mapper's getDataBinder builds for this layout.
     */
    @NonNull
    public static ViewSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_setting, root, attachToRoot);
    }
}
