/*
 * Turns text into MP3 audio with Baidu: fetchToken trades the API key and secret for an
 * access_token through a GET, then synthesize posts the text and token as a form body. A token is
 * fetched on every call. Success is judged by an audio content type, and other replies are read as
 * JSON with err_msg.
 */
package cn.telderio.wakenote.service.alert.tts

import org.json.JSONObject
import timber.log.Timber

/**
 * 百度语音合成引擎（短文本 TTS）。
 *
 * 百度要求先用 [CloudTtsConfig.apiKey]+[CloudTtsConfig.apiSecret] 获取 access_token，再用 token 调用合成接口。
 * 合成请求为 POST，body 为表单参数（UTF-8 + URL encode）。
 */
class BaiduTtsEngine(private val config: CloudTtsConfig) : CloudTtsEngine {

    override fun synthesize(text: String): TtsSynthesisResult {
        return try {
            val token = fetchToken()
                ?: return TtsSynthesisResult.Failure(
                    "百度：获取 access_token 失败，请检查 API Key / Secret Key")
            // A blank voice falls back to per=0, and any other value is appended as given,
            // unencoded.
            val per = config.voice.ifBlank { "0" }
            val params = buildString {
                // The text is encoded twice, so a '%' made by the first pass is itself encoded by
                // the second.
                append("tex=").append(HttpUtils.urlEncode(HttpUtils.urlEncode(text)))
                append("&tok=").append(token)
                append("&cuid=wakenote")
                append("&ctp=1&lan=zh")
                append("&spd=5&pit=5&vol=8&per=").append(per)
                append("&aue=3") // 3 = MP3
            }
            val resp = HttpUtils.post(
                url = "https://tsn.baidu.com/text2audio",
                body = params.toByteArray(Charsets.UTF_8),
                headers = mapOf("Content-Type" to "application/x-www-form-urlencoded")
            )
            if (resp.contentType.contains("audio", ignoreCase = true)) {
                TtsSynthesisResult.Success(resp.body, "mp3")
            } else {
                val msg = runCatching { JSONObject(resp.bodyString()).optString("err_msg") }.getOrNull()
                TtsSynthesisResult.Failure("百度合成失败：${msg ?: resp.bodyString().take(120)}")
            }
        } catch (e: Exception) {
            Timber.e(e, "百度 TTS 异常")
            TtsSynthesisResult.Failure("百度 TTS 异常：${e.message}", e)
        }
    }

    private fun fetchToken(): String? {
        val url = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" +
            HttpUtils.urlEncode(config.apiKey) + "&client_secret=" + HttpUtils.urlEncode(config.apiSecret)
        val resp = HttpUtils.get(url)
        // A non-success token reply returns null without logging, and synthesize then reports the
        // credential failure.
        if (!resp.isSuccess) return null
        return runCatching { JSONObject(resp.bodyString()).optString("access_token").ifBlank { null } }.getOrNull()
    }
}
