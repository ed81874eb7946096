package cn.telderio.wakenote.service.alert.tts

import cn.telderio.wakenote.data.AppSettings

/**
 * 将设置中的云端 TTS 字段封装为 [CloudTtsConfig]。
 * 无法识别的提供商类型会回退到 [CloudTtsProvider.NONE]（不启用云端）。
 */
fun AppSettings.toCloudTtsConfig(): CloudTtsConfig = CloudTtsConfig(
    provider = CloudTtsProvider.from(cloudTtsProvider),
    appId = cloudTtsAppId,
    appKey = cloudTtsAppKey,
    apiKey = cloudTtsApiKey,
    apiSecret = cloudTtsApiSecret,
    region = cloudTtsRegion,
    voice = cloudTtsVoice,
    extra = cloudTtsExtra
)
