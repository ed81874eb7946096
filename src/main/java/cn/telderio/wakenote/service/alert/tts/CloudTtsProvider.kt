/*
 * Lists the cloud speech providers with their display labels; from needs an exact enum name, so
 * null or unknown names become NONE.
 */
package cn.telderio.wakenote.service.alert.tts

/**
 * 支持的云端 TTS 提供商。
 */
enum class CloudTtsProvider(val displayName: String) {
    NONE("不使用（本地引擎）"),
    XUNFEI("科大讯飞"),
    BAIDU("百度智能云"),
    ALIYUN("阿里云"),
    TENCENT("腾讯云"),
    OPENAI("OpenAI / MiniMax 兼容");

    companion object {
        /** 按枚举名解析；未匹配时默认回到本地引擎（不启用云端）。 */
        fun from(name: String?): CloudTtsProvider =
            entries.firstOrNull { it.name == name } ?: NONE
    }
}
