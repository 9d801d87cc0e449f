package com.common.event

/** An EventBus message carrying one text. */
class MessageEvent private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String) = MessageEvent(message)
    }
}
