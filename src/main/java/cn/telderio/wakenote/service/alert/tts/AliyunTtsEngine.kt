/*
 * Turns text into MP3 audio through two HTTP calls: fetchToken sends a signed GET that returns a
 * token, then synthesize posts that token with the app key, voice and text as JSON. A fresh token
 * is fetched on every synthesize call, and any exception from either request becomes a Failure
 * that carries it.
 */
package cn.telderio.wakenote.service.alert.tts

import org.json.JSONObject
import timber.log.Timber

/**
 * 阿里云智能语音交互（短文本 TTS RESTful API） — 需要先签名获取 Token，再调用合成接口。
 *
 * [CloudTtsConfig.apiKey] 存放 AccessKey ID，[CloudTtsConfig.apiSecret] 存放 AccessKey Secret，
 * [CloudTtsConfig.appKey] 为智能语音应用的 AppKey。
 *
 * 发音人 [CloudTtsConfig.voice] 为阿里云发音人编码；填空时退回 xiaoyun。
 */
class AliyunTtsEngine(private val config: CloudTtsConfig) : CloudTtsEngine {

    override fun synthesize(text: String): TtsSynthesisResult {
        return try {
            // A non-success reply, a missing Token.Id or unparsable JSON all give null here.
            val token = fetchToken()
                ?: return TtsSynthesisResult.Failure(
                    "阿里云：获取 Token 失败，请检查 AccessKey / AppKey")
            val voice = config.voice.ifBlank { "xiaoyun" }
            val bodyJson = JSONObject().apply {
                put("appkey", config.appKey)
                put("token", token)
                put("text", text)
                put("format", "mp3")
                put("sample_rate", 16000)
                put("voice", voice)
                put("volume", 60)
                put("speech_rate", 0)
                put("pitch_rate", 0)
            }
            val resp = HttpUtils.post(
                url = "https://nls-gateway-cn-shanghai.aliyuncs.com/stream/v1/tts",
                body = bodyJson.toString().toByteArray(Charsets.UTF_8),
                headers = mapOf("Content-Type" to "application/json")
            )
            // Success is judged by content type, not status: anything containing audio is taken as
            // MP3 bytes, and the rest is read as a JSON error.
            if (resp.contentType.contains("audio", ignoreCase = true)) {
                TtsSynthesisResult.Success(resp.body, "mp3")
            } else {
                val msg = runCatching { JSONObject(resp.bodyString()).optString("message") }.getOrNull()
                TtsSynthesisResult.Failure(
                    "阿里云合成失败：${msg ?: resp.bodyString().take(120)}")
            }
        } catch (e: Exception) {
            Timber.e(e, "阿里云 TTS 异常")
            TtsSynthesisResult.Failure("阿里云 TTS 异常：${e.message}", e)
        }
    }

    /** 阿里云获取 Token：GET 签名后的 RestAPI，参数包含 AccessKeyId/Timestamp/Signature。 */
    private fun fetchToken(): String? {
        // US locale and GMT keep the timestamp in ASCII digits and UTC, whatever the device
        // settings.
        val iso = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("GMT") }
            .format(java.util.Date())
        // Sorting keys alphabetically gives the canonical query that gets signed, and the random
        // nonce makes each request distinct.
        val params = sortedMapOf(
            "AccessKeyId" to config.apiKey,
            "Action" to "CreateToken",
            "Format" to "JSON",
            "RegionId" to "cn-shanghai",
            "SignatureMethod" to "HMAC-SHA1",
            "SignatureNonce" to java.util.UUID.randomUUID().toString(),
            "SignatureVersion" to "1.0",
            "Timestamp" to iso,
            "Version" to "2019-02-28",
        )
        val query = params.entries.joinToString("&") {
            "${popEncode(it.key)}=${popEncode(it.value)}"
        }
        // The encoded query is encoded again here, so its '&' and '=' become %26 and %3D inside
        // the string to sign.
        val stringToSign = "GET&${popEncode("/")}&${popEncode(query)}"
        // The HMAC key is the secret followed by '&'.
        val key = "${config.apiSecret}&".toByteArray(Charsets.UTF_8)
        val mac = HttpUtils.hmacSha1(key, stringToSign)
        // The Base64 signature is encoded so its '+', '/' and '=' do not break the query string.
        val sig = popEncode(HttpUtils.base64(mac))
        val url = "https://nls-meta.cn-shanghai.aliyuncs.com/?Signature=$sig&$query"
        val resp = HttpUtils.get(url)
        if (!resp.isSuccess) {
            Timber.e("阿里云 CreateToken 失败: ${resp.bodyString().take(200)}")
            return null
        }
        return runCatching {
            JSONObject(resp.bodyString()).getJSONObject("Token").optString("Id").ifBlank { null }
        }.getOrNull()
    }

    /** 阿里云 POP 风格的 URL 编码（空格编码为 %20 而非 +）。 */
    private fun popEncode(s: String): String =
        HttpUtils.urlEncode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~")
}
