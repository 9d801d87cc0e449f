package com.model.bean

/**
 * 版本信息，即 AppConfigValue.configValue 里的 JSON。
 */
class VersionInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
