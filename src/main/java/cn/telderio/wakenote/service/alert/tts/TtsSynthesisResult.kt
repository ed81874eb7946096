/*
 * Holds the outcome of a speech synthesis call: either audio bytes with a format label, or a
 * failure message with an optional cause.
 */
package cn.telderio.wakenote.service.alert.tts

sealed class TtsSynthesisResult {
    data class Success(
        val audio: ByteArray,
        val format: String
    ) : TtsSynthesisResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false
            // Compares the array contents, because the generated data-class equality would compare
            // ByteArray references and make identical clips unequal.
            return format == other.format && audio.contentEquals(other.audio)
        }

        override fun hashCode(): Int {
            return 31 * audio.contentHashCode() + format.hashCode()
        }
    }

    data class Failure(
        val message: String,
        val cause: Throwable? = null
    ) : TtsSynthesisResult()
}
