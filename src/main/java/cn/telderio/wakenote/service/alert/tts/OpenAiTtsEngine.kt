/*
 * Builds a JSON speech request from the config and text, posts it with HttpUtils, and turns the
 * reply into a TtsSynthesisResult. Any exception becomes a Failure, so synthesize never throws.
 */
package cn.telderio.wakenote.service.alert.tts

import org.json.JSONObject
import timber.log.Timber

/**
 * OpenAI 兼容的语音合成接口（POST {base}/audio/speech，apiKey 作 Bearer 令牌）。
 *
 * [CloudTtsConfig.extra] 可填兼容服务的 Base URL（如 https://api.openai.com/v1）；填空时用 OpenAI 官方地址。
 * [CloudTtsConfig.voice] 为发音人；填空时退回 alloy。
 */
class OpenAiTtsEngine(private val config: CloudTtsConfig) : CloudTtsEngine {

    override fun synthesize(text: String): TtsSynthesisResult {
        return try {
            val baseUrl = config.extra.trim().ifBlank { "https://api.openai.com/v1" }.trimEnd('/')
            val body = JSONObject().apply {
                put("model", "tts-1")
                put("input", text)
                put("voice", config.voice.ifBlank { "alloy" })
                // mp3 here matches the format named in the Success result.
                put("response_format", "mp3")
            }
            val resp = HttpUtils.post(
                url = "$baseUrl/audio/speech",
                body = body.toString().toByteArray(Charsets.UTF_8),
                headers = mapOf(
                    "Authorization" to "Bearer ${config.apiKey}",
                    "Content-Type" to "application/json"
                )
            )
            // Needs both a 2xx status and an audio content type; a 200 carrying JSON counts as a
            // failure.
            if (resp.isSuccess && resp.contentType.contains("audio", ignoreCase = true)) {
                TtsSynthesisResult.Success(resp.body, "mp3")
            } else {
                // Errors come as {"error": {"message": ...}}; a body that is not JSON is reported raw.
                val msg = runCatching {
                    // If the error object has no message, optString gives an empty string rather
                    // than null, so the raw body is not shown.
                    JSONObject(resp.bodyString()).getJSONObject("error").optString("message")
                }.getOrNull()
                TtsSynthesisResult.Failure("OpenAI 兼容接口合成失败：${msg ?: resp.bodyString().take(120)}")
            }
        } catch (e: Exception) {
            Timber.e(e, "OpenAI 兼容 TTS 异常")
            TtsSynthesisResult.Failure("OpenAI 兼容 TTS 异常：${e.message}", e)
        }
    }
}
