/*
 * Sends one TextToVoice request to Tencent Cloud and returns the Base64-decoded mp3 or a Failure.
 * synthesize serialises the body once and signs that exact string with the current second. It then
 * sends the body with matching headers, while authorization derives the signature through a chain
 * of HMAC-SHA256 keys. Every exception, including a reply without Response or Audio, ends as a
 * Failure.
 */
package cn.telderio.wakenote.service.alert.tts

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import timber.log.Timber

/**
 * 腾讯云语音合成（TextToVoice，API 3.0，TC3-HMAC-SHA256 签名）。
 *
 * [CloudTtsConfig.apiKey] 存放 SecretId，[CloudTtsConfig.apiSecret] 存放 SecretKey，
 * [CloudTtsConfig.region] 为地域，[CloudTtsConfig.voice] 为音色 VoiceType（填空时为 0）。
 * 接口返回 JSON，音频在 Response.Audio 中（Base64）。
 */
class TencentTtsEngine(private val config: CloudTtsConfig) : CloudTtsEngine {

    override fun synthesize(text: String): TtsSynthesisResult {
        return try {
            // The body becomes a string once because the signature hashes these exact bytes;
            // sending a re-serialised body would no longer match it.
            val body = JSONObject().apply {
                put("Text", text)
                put("SessionId", UUID.randomUUID().toString())
                // A voice that is not an integer, including an empty field, falls back to 0.
                put("VoiceType", config.voice.toIntOrNull() ?: 0)
                put("Codec", "mp3")
                put("SampleRate", 16000)
            }.toString()
            // Seconds since the epoch; the same value feeds the signature, the credential date and
            // X-TC-Timestamp.
            val timestamp = System.currentTimeMillis() / 1000L
            val headers = mapOf(
                "Authorization" to authorization(body, timestamp),
                "Content-Type" to CONTENT_TYPE,
                "X-TC-Action" to "TextToVoice",
                "X-TC-Timestamp" to timestamp.toString(),
                "X-TC-Version" to "2019-08-23",
                "X-TC-Region" to config.region
            )
            val resp = HttpUtils.post("https://$HOST/", body.toByteArray(Charsets.UTF_8), headers)
            // Errors also come back as HTTP 200, with Response.Error instead of Response.Audio.
            val response = JSONObject(resp.bodyString()).getJSONObject("Response")
            val error = response.optJSONObject("Error")
            if (error != null) {
                TtsSynthesisResult.Failure("腾讯云合成失败：${error.optString("Message")}")
            } else {
                TtsSynthesisResult.Success(Base64.getDecoder().decode(response.getString("Audio")), "mp3")
            }
        } catch (e: Exception) {
            Timber.e(e, "腾讯云 TTS 异常")
            TtsSynthesisResult.Failure("腾讯云 TTS 异常：${e.message}", e)
        }
    }

    /** TC3-HMAC-SHA256：签名 content-type 与 host 两个头；日期取 UTC。 */
    private fun authorization(body: String, timestamp: Long): String {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(timestamp * 1000L))
        // Canonical request: method, path "/", empty query, the two signed headers as lower-case
        // name:value lines, a blank line, the signed-header list and the body hash. These values
        // must equal the headers actually sent.
        val canonicalRequest = "POST\n/\n\ncontent-type:$CONTENT_TYPE\nhost:$HOST\n\ncontent-type;host\n" +
            sha256Hex(body)
        val scope = "$date/$SERVICE/tc3_request"
        val stringToSign = "TC3-HMAC-SHA256\n$timestamp\n$scope\n${sha256Hex(canonicalRequest)}"
        // Key chain: "TC3" plus the secret key signs the date, that result signs the service name,
        // that signs "tc3_request", and the last key signs stringToSign.
        val secretDate = hmacSha256("TC3${config.apiSecret}".toByteArray(Charsets.UTF_8), date)
        val secretSigning = hmacSha256(hmacSha256(secretDate, SERVICE), "tc3_request")
        val signature = hmacSha256(secretSigning, stringToSign).joinToString("") { "%02x".format(it) }
        return "TC3-HMAC-SHA256 Credential=${config.apiKey}/$scope, SignedHeaders=content-type;host, Signature=$signature"
    }

    private fun sha256Hex(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    private fun hmacSha256(key: ByteArray, data: String): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            doFinal(data.toByteArray(Charsets.UTF_8))
        }

    companion object {
        private const val HOST = "tts.tencentcloudapi.com"
        private const val SERVICE = "tts"
        private const val CONTENT_TYPE = "application/json; charset=utf-8"
    }
}
