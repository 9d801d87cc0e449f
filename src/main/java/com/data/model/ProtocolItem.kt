package com.data.model

/** One agreement link: its type (1 privacy, 2 user, 7 SDK list, 8 collected-data list) and address. */
class ProtocolItem(var protocolType: Int = 0, var protocolUrl: String = "")
