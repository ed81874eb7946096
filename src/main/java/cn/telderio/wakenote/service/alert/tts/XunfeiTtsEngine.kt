/*
 * Turns text into speech through the Xunfei web TTS endpoint. It builds a JSON parameter block,
 * base64-encodes it into a header, signs the request with a checksum and posts the URL-encoded
 * text as a form body. A reply whose content type mentions audio becomes a Success. Any other
 * reply, or any thrown Exception, becomes a Failure, so synthesize reports errors through its
 * result.
 */
package cn.telderio.wakenote.service.alert.tts

import org.json.JSONObject

import timber.log.Timber

class XunfeiTtsEngine(
    private val config: CloudTtsConfig
) : CloudTtsEngine {

    override fun synthesize(text: String): TtsSynthesisResult {
        return try {
            // Time in whole seconds, computed once because the same string goes into both
            // X-CurTime and the checksum.
            val curTime = (System.currentTimeMillis() / 1000L).toString()
            val voice = config.voice.ifBlank { "xiaoyan" }
            val paramJson = JSONObject().apply {
                put("auf", "audio/L16;rate=16000")
                // The success branch labels the returned audio "mp3", which matches this encoding
                // setting.
                put("aue", "lame")
                put("voice_name", voice)
                put("speed", "50")
                put("volume", "70")
                put("pitch", "50")
                put("engine_type", "intp65")
                put("text_type", "text")
            }.toString()
            val paramBase64 = HttpUtils.base64(paramJson.toByteArray(Charsets.UTF_8))
            // The checksum covers the key, this curTime and this exact base64 parameter string, so
            // all three must stay the same as the header values sent.
            val checkSum = HttpUtils.md5Hex(config.apiKey + curTime + paramBase64)

            val headers = mapOf(
                "X-Appid" to config.appId,
                "X-CurTime" to curTime,
                "X-Param" to paramBase64,
                "X-CheckSum" to checkSum,
                "Content-Type" to "application/x-www-form-urlencoded; charset=utf-8"
            )
            val form = "text=${HttpUtils.urlEncode(text)}".toByteArray(Charsets.UTF_8)

            val response = HttpUtils.post(XUNFEI_URL, form, headers)
            if (response.contentType.contains("audio", ignoreCase = true)) {
                TtsSynthesisResult.Success(audio = response.body, format = "mp3")
            } else {
                // Reads the desc field when the error body is JSON, and uses the first 120
                // characters of the raw body when it is not. A JSON body without desc gives an
                // empty description.
                val errorDesc = runCatching { JSONObject(response.bodyString()) }.getOrNull()
                    ?.optString("desc") ?: response.bodyString().take(120)
                TtsSynthesisResult.Failure("讯飞合成失败：$errorDesc")
            }
        } catch (exception: Exception) {
            Timber.e(exception, "讯飞 TTS 异常")
            TtsSynthesisResult.Failure("讯飞 TTS 异常：${exception.message}", exception)
        }
    }

    companion object {
        private const val XUNFEI_URL = "https://api.xfyun.cn/v1/service/v1/tts"
    }
}
