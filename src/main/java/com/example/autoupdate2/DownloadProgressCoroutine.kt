/*
 * Shows download progress by sending the given percentage to the progress bar and into a status
 * text, where it sits between two decodeChars pieces. Each instance holds one fixed progress
 * value, so every update needs a new instance invoked as a suspend call.
 */
package com.example.autoupdate2

import androidx.emoji2.viewsintegration.decodeChars

// تحديث واجهة التحميل
// وظيفتها هي تحديث شريط التقدم ونص الحالة بنسبة التحميل الحالية.


class DownloadProgressCoroutine(
    private val activity: MainActivity,
    private val progress: Int,
    ){

    /**
     * Nothing here suspends or switches dispatcher, so the caller must already be on the main
     * thread to change the views.
     */
    private suspend fun updateProgress(){
        activity.binding.progressBar.setProgress(progress)
        activity.binding.statusText.setText(
            "${decodeChars(encodedShorts, 7, 12, 2628)}$progress${decodeChars(encodedShorts, 19, 1, 2427)}"
        )
    }



    companion object {
        private val encodedShorts = shortArrayOf(2694, 2701, 2698, 2688, 2701, 2698, 2691, 2900, 2597, 2602, 2595, 2660, 2608, 5351, 2605, 2666, 2666, 2666, 2660, 2398, 1084, 1086, 1075, 1075, 1151, 1067, 1072, 1151, 1144, 1069, 1082, 1068, 1066, 1074, 1082, 1144, 1151, 1085, 1082, 1081, 1072, 1069, 1082, 1151, 1144, 1078, 1073, 1065, 1072, 1076, 1082, 1144, 1151, 1064, 1078, 1067, 1079, 1151, 1084, 1072, 1069, 1072, 1066, 1067, 1078, 1073, 1082
        )
    }

    suspend operator fun invoke() = updateProgress()
}
