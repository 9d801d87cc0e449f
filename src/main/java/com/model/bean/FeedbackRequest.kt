package com.model.bean

/** The user's feedback text posted to the server. */
class FeedbackRequest(var content: String = "")
