/*
 * Binds the settings screen in onViewCreated. Each of the two switches first takes its checked
 * state from setting, then gets a listener that writes changes back. The screen-on switch also
 * sets keepScreenOn on the activity's main frame holder. The rate and share buttons call helpers
 * with the activity, and the labels and buttons get the sourceSanPro typeface.
 */
package com.ixvodex.media.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.rateApp
import com.ixvodex.media.utils.shareApp

/**
 * A simple [Fragment] subclass.
 * Use the [SettingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingFragment : BaseFragment() {
    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The checked state is set before the listener is attached, so the initial value is not
        // written back as a change.
        requireView().findViewById<Switch>(R.id.swAlwayOnScreen).isChecked = this.setting!!.alwaysScreenOn
        requireView().findViewById<Switch>(R.id.swAlwayOnScreen).setOnCheckedChangeListener { _, isChecked ->
            this.setting!!.setAlwaysScreenOn(isChecked)
            var frameLayout = this.myActivity!!.findViewById<FrameLayout>(R.id.mainFrameHolder)
            // Applied to the live view here, besides being stored, so it takes effect at once.
            frameLayout.keepScreenOn = isChecked
        }
        requireView().findViewById<Switch>(R.id.swPauseHeadset).isChecked = this.setting!!.pausePauseWhenHeadsetPlugOut
        requireView().findViewById<Switch>(R.id.swPauseHeadset).setOnCheckedChangeListener { _, isChecked ->
            this.setting!!.setPausePauseWhenHeadsetPlugOut(isChecked)
        }

        // activity is null once the fragment is detached, so the click then does nothing.
        requireView().findViewById<Button>(R.id.btnRate).setOnClickListener { activity?.let { rateApp(it) } }
        requireView().findViewById<Button>(R.id.btnShare).setOnClickListener { activity?.let { shareApp(it) } }

        requireView().findViewById<TextView>(R.id.swAlwayOnScreenTxt).typeface = MyFont.sourceSanPro
        requireView().findViewById<TextView>(R.id.swPauseHeadsetTxt).typeface = MyFont.sourceSanPro
        requireView().findViewById<Button>(R.id.btnRate).typeface = MyFont.sourceSanPro
        requireView().findViewById<Button>(R.id.btnShare).typeface = MyFont.sourceSanPro
    }

}
