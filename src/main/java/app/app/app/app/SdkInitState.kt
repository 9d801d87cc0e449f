package app.app.app.app

/** Whether the ad SDK reported a successful start (Java: setSdkInitialized / isSdkInitialized). */
object SdkInitState {
    @JvmStatic
    var isSdkInitialized: Boolean = false
}
