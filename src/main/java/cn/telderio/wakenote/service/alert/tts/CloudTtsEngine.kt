/*
 * Defines a single blocking synthesize call shared by the provider engines, with a factory that
 * picks the engine from the config's provider. create checks isUsable first, so incomplete
 * credentials yield null.
 */
package cn.telderio.wakenote.service.alert.tts

/**
 * 云端 TTS 引擎统一接口。实现类给定 [text] + 当前已配置的 [CloudTtsConfig]，
 * 返回合成结果 [TtsSynthesisResult]。
 *
 * 实现约定：
 *   - 内部自带网络/签名/鉴权逻辑；
 *   - 调用会阻塞当前线程，不要在主线程调用。
 */
interface CloudTtsEngine {
    fun synthesize(text: String): TtsSynthesisResult

    companion object {
        /** 根据配置创建引擎；未配置时返回 null。 */
        fun create(config: CloudTtsConfig): CloudTtsEngine? {
            if (!config.isUsable) return null
            return when (config.provider) {
                CloudTtsProvider.XUNFEI -> XunfeiTtsEngine(config)
                CloudTtsProvider.BAIDU -> BaiduTtsEngine(config)
                CloudTtsProvider.ALIYUN -> AliyunTtsEngine(config)
                CloudTtsProvider.TENCENT -> TencentTtsEngine(config)
                CloudTtsProvider.OPENAI -> OpenAiTtsEngine(config)
                // NONE is never usable, so this branch only keeps the when exhaustive.
                CloudTtsProvider.NONE -> null
            }
        }
    }
}
