package com.model.bean

/** Asks the config server for one value by source, channel and key. */
class AppConfigRequest(
    var appSource: String? = null,
    var channelName: String? = null,
    var configKey: String? = null
)
