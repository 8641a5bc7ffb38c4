/*
 * Builds MainActivity under Robolectric and hooks a TextWatcher so every status change prints a
 * line and resets the quiet timer. It then pumps the main looper in a polling loop that ends at
 * the first started activity or after three quiet seconds. It asserts nothing.
 */
package com.example.autoupdate2

import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start: runs MainActivity under Robolectric and prints each screen it shows
// until the installer opens or the status settles for three seconds.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // create() runs onCreate, which sets binding and launches the check, so the watcher is
        // added after the check has begun.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val binding = controller.get().binding
        var changed = 0L
        val show = {
            println("[${binding.progressBar.progress}%] ${binding.statusText.text}")
            changed = System.currentTimeMillis()
        }
        show()
        binding.statusText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = show()
        })
        val activity = controller.start().resume().visible().get()
        // show() resets changed, so each status change extends the wait by another three seconds.
        while (System.currentTimeMillis() - changed < 3000) {
            val intent = shadowOf(activity).nextStartedActivity
            if (intent != null) return println("Installer: ${intent.action} ${intent.type} ${intent.data}")
            // This runs the main-thread work the coroutines post; without it, their
            // Dispatchers.Main blocks never execute and nothing changes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
