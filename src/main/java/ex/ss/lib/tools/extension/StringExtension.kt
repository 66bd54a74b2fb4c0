package ex.ss.lib.tools.extension

inline fun <C : CharSequence> C?.ifNullOrEmpty(defaultValue: () -> C): C =
    when {
        this == null || this.isEmpty() -> defaultValue()
        else -> this
    }

inline fun <T : CharSequence> T.equalsTo(equals: Array<T>, invoke: (T) -> T): T {
    equals.forEach {
        // Only the first equal candidate is mapped; if none match, the receiver comes back
        // unchanged.
        if (it == this) return invoke(it)
    }
    return this
}

fun String?.isHttp(): Boolean = when {
    this == null || this.isEmpty() -> false
    else -> this.startsWith("http://")
}

fun String?.isHttps(): Boolean = when {
    this == null || this.isEmpty() -> false
    else -> this.startsWith("https://")
}
