/*
 * Inflates activity_main without a parent and hands its three views to MainActivity and the tests
 * through one object.
 */
package com.example.autoupdate2.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.example.autoupdate2.R

// View binding for res/layout/activity_main.xml, in the shape AGP generates.
class ActivityMainBinding private constructor(
    val root: LinearLayout,
    val progressBar: ProgressBar,
    val statusText: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // The root view must be a LinearLayout or the cast throws, and the !! calls fail
            // immediately if either id is missing.
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            return ActivityMainBinding(
                root,
                root.findViewById<ProgressBar>(R.id.progressBar)!!,
                root.findViewById<TextView>(R.id.statusText)!!,
            )
        }
    }
}
