/*
 * Once the layout is set, starts the update check on an IO coroutine, and supplies the two
 * outcomes the update code reports back. updateResult compares version codes and reportError
 * writes the exception into the status text. binding is assigned before the launch because both
 * helpers read it.
 */
package com.example.autoupdate2

import android.app.Activity
import android.os.Bundle
import com.example.autoupdate2.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : Activity() {
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MainScope().launch(Dispatchers.IO) { CheckForUpdateCoroutine(this@MainActivity)() }
    }
}

fun updateResult(latestVersion: Long, currentVersion: Long, context: MainActivity, updateUrl: String) {
    // Only a strictly newer code downloads; equal or older counts as up to date.
    if (latestVersion > currentVersion) {
        MainScope().launch(Dispatchers.IO) { DownloadApkCoroutine(context, updateUrl)() }
    } else {
        // This touches a view, so callers must be on the main thread.
        context.binding.statusText.setText(R.string.up_to_date)
    }
}

fun reportError(activity: MainActivity, e: Exception) {
    activity.binding.statusText.text = activity.getString(R.string.error, e.toString())
}
