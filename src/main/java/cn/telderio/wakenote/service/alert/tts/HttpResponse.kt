/*
 * Holds a raw HTTP reply; isSuccess accepts only 2xx codes, and bodyString decodes UTF-8.
 */
package cn.telderio.wakenote.service.alert.tts

/** 通用 HTTP 响应：状态码 + 原始字节 + Content-Type。 */
data class HttpResponse(val code: Int, val body: ByteArray, val contentType: String) {
    fun bodyString(): String = body.toString(Charsets.UTF_8)
    val isSuccess: Boolean get() = code in 200..299
}
