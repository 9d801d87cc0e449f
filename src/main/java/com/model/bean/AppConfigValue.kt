package com.model.bean

/** A config value from the server and its status (1 = on). */
class AppConfigValue(var configValue: String? = null, var status: Int = 0)
