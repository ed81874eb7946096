/*
 * Sends blocking GET and POST requests through HttpURLConnection and returns status, body and
 * content type in one HttpResponse. Every request can be rerouted through a system property. The
 * object also offers Base64, URL-encoding, HMAC-SHA1 and MD5 helpers.
 */
package cn.telderio.wakenote.service.alert.tts

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 云端 TTS 引擎共用的 HTTP 与编码工具（HttpURLConnection，阻塞调用，不要在主线程使用）。
 */
object HttpUtils {

    /**
     * 系统属性：设为 scheme://host:port（如 http://127.0.0.1:8765）时，每个请求改发到该地址，
     * 路径与查询保持不变；用于把引擎指向本机的替身服务 stubs/tts_stub.py。未设置时不改变任何请求。
     */
    const val ENDPOINT_OVERRIDE_PROPERTY = "wakenote.tts.endpoint"

    fun post(url: String, body: ByteArray, headers: Map<String, String>): HttpResponse =
        request(url, "POST", body, headers)

    fun get(url: String): HttpResponse = request(url, "GET", null, emptyMap())

    private fun request(url: String, method: String, body: ByteArray?, headers: Map<String, String>): HttpResponse {
        // The override is read on every request, so setting or clearing the property affects the
        // next call.
        val conn = URL(target(url)).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 10_000
            conn.readTimeout = 30_000
            headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body) }
            }
            // Reading responseCode sends the request and waits for the status, so headers and body
            // must be set before it.
            val code = conn.responseCode
            // Error statuses carry their body on the error stream.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // errorStream can be null, which yields an empty body.
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            return HttpResponse(code, bytes, conn.contentType ?: "")
        } finally {
            conn.disconnect()
        }
    }

    private fun target(url: String): String {
        val endpoint = System.getProperty(ENDPOINT_OVERRIDE_PROPERTY)?.trimEnd('/')
        if (endpoint.isNullOrBlank()) return url
        val uri = URI(url)
        return endpoint + uri.rawPath.ifEmpty { "/" } + (uri.rawQuery?.let { "?$it" } ?: "")
    }

    /**
     * Uses form encoding, so a space becomes "+" rather than "%20".
     */
    fun urlEncode(s: String): String = URLEncoder.encode(s, "UTF-8")

    fun base64(data: ByteArray): String = Base64.getEncoder().encodeToString(data)

    fun hmacSha1(key: ByteArray, data: String): ByteArray =
        Mac.getInstance("HmacSHA1").run {
            init(SecretKeySpec(key, "HmacSHA1"))
            doFinal(data.toByteArray(Charsets.UTF_8))
        }

    /**
     * Lower-case hex, two digits per byte.
     */
    fun md5Hex(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
