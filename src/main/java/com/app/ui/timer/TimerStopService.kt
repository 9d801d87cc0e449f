/*
 * Declares an empty singleton object with no members.
 */
package com.app.ui.timer

object TimerStopService{
}
