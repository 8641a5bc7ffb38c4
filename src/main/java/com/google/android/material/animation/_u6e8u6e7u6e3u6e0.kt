package com.google.android.material.animation

// Helper of the string hiding: an Int computed from its argument, used by key().
object _u6e8u6e7u6e3u6e0 {
    fun `_۟ۤ۠ۢۨ_3`(s: String): Int = s.hashCode()
}
