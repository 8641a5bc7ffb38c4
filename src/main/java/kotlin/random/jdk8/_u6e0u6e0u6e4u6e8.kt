package kotlin.random.jdk8

// Helper of the string hiding: 0 keeps checkExpression's null check in force.
object _u6e0u6e0u6e4u6e8 {
    fun `_ۣۣ۟۠ۡ`(): Int = 0
}
