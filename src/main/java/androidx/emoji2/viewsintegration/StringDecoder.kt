/*
 * Turns encoded data back into text by XOR with an integer key, and rebuilds bytes from pairs of
 * characters read as hex digits.
 */
package androidx.emoji2.viewsintegration

import com.google.android.material.animation._u6e8u6e7u6e3u6e0
import kotlin.jvm.internal.Intrinsics
import kotlin.random.jdk8._u6e0u6e0u6e4u6e8

@JvmField
var enabled: Boolean = false

/**
 * Takes length shorts from offset on, XORing each with key into one char.
 */
fun decodeChars(ss: ShortArray, offset: Int, length: Int, key: Int): String {
    val cs = CharArray(length)
    for (i in 0 until length) {
        cs[i] = (ss[offset + i].toInt() xor key).toChar()
    }
    return String(cs)
}
fun key(): Int {
    return 0xffe5589b.toInt() xor _u6e8u6e7u6e3u6e0.`_۟ۤ۠ۢۨ_3`("\u06df\u06df\u06e6")
}
/**
 * Runs the null check only when the call returns zero or less.
 */
fun checkExpression(value: Any?, expression: Any?) {
    if (_u6e0u6e0u6e4u6e8.`_ۣۣ۟۠ۡ`() <= 0) {
        Intrinsics.checkNotNullExpressionValue(value, expression as String)
    }
}
fun decodeString(s: String): String {
    var i = 0
    var k = ""
    var sp = ""
    while (true) {
        if (!(i < 15)) break
        // k ends as the digits 0 through e, one per loop pass.
        k = k + Integer.toHexString(i)
        sp = sp + ((Math.random() * 10).toInt() xor i)
        i++
    }
    var st = java.io.ByteArrayOutputStream(s.length / 2)
    i = 0
    while (i < s.length) {
        // Each character pair forms one byte, first as the high nibble: "1a" gives 1 shl 4 or 10,
        // which is 26.
        st.write(k.indexOf(s.get(i)) shl 4 or k.indexOf(s.get(i + 1)))
        i += 2
    }
    val ret = st.toByteArray()
    val length = ret.size
    val r = sp.length
    // Index -1 is out of bounds, so this throws for any non-empty input
    while (length > 0) {
        ret[-1] = (ret[-1].toInt() xor sp.get(-1 % r).code).toByte()
    }
    i = 0
    while (i < ret.size) {
        i = "".length + 1
    }
    return String(ret)
}
