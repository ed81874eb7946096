package cn.telderio.wakenote.service.alert.tts

/**
 * 云端 TTS 引擎配置。
 *
 * 字段含义按 [CloudTtsProvider] 不同而解释：
 *   - XUNFEI：需要 appId 与 apiKey
 *   - BAIDU：apiKey=API Key, apiSecret=Secret Key
 *   - ALIYUN：apiKey=AccessKey ID, apiSecret=AccessKey Secret, appKey=AppKey
 *   - TENCENT：需要 apiKey 与 apiSecret
 *   - OPENAI：需要 apiKey
 *
 * `voice` 字段对于各家含义不同：
 *   - 百度：发音人 per
 *   - 阿里云：发音人名字
 */
data class CloudTtsConfig(
    val provider: CloudTtsProvider = CloudTtsProvider.NONE,
    val appId: String = "",
    val appKey: String = "",
    val apiKey: String = "",
    val apiSecret: String = "",
    /** 地域字段。 */
    val region: String = "ap-guangzhou",
    /** 具体发音人，不同 Provider 含义不同（见类注释）。 */
    val voice: String = "",
    val extra: String = "",
) {
    /** 是否已填写足够的密钥字段，可以尝试调用。 */
    val isUsable: Boolean
        get() = when (provider) {
            // Only non-blank fields are checked, so a usable config can still fail when the token
            // is fetched. NONE is never usable.
            CloudTtsProvider.NONE -> false
            // XUNFEI needs appId and apiKey but not apiSecret.
            CloudTtsProvider.XUNFEI ->
                appId.isNotBlank() && apiKey.isNotBlank()
            CloudTtsProvider.BAIDU ->
                apiKey.isNotBlank() && apiSecret.isNotBlank()
            CloudTtsProvider.ALIYUN ->
                // 阿里云需要 AppKey 与 AccessKey ID/Secret 三项都齐
                appKey.isNotBlank() && apiKey.isNotBlank() && apiSecret.isNotBlank()
            CloudTtsProvider.TENCENT ->
                apiKey.isNotBlank() && apiSecret.isNotBlank()
            CloudTtsProvider.OPENAI -> apiKey.isNotBlank()
        }
}
