package cn.telderio.wakenote.service.alert.tts

/** Starts stubs/tts_stub.py once per class loader and points HttpUtils at it; its accepted keys. */
object TtsStub {
    val config = CloudTtsConfig(appId = "stub-app", appKey = "stub-appkey", apiKey = "stub-key", apiSecret = "stub-secret")

    private val endpoint: String by lazy {
        val process = ProcessBuilder("python3", "stubs/tts_stub.py", "--port", "0").start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        process.inputStream.bufferedReader().readLine().substringAfter("listening on ")
    }

    fun start() = System.setProperty(HttpUtils.ENDPOINT_OVERRIDE_PROPERTY, endpoint)

    /** What espeak-ng makes of [text], as the stub runs it. */
    fun espeak(text: String): ByteArray =
        ProcessBuilder("espeak-ng", "-v", "cmn", "--stdout", text).start().inputStream.readBytes()
}
