/*
 * Carries a prepared WritableMap to JavaScript as the topFileDownloadReport event of the view with
 * the given tag, handing the map over unchanged when the event is dispatched.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class TopFileDownloadReportEvent(viewId: Int, private val mEventData: WritableMap) : Event<TopFileDownloadReportEvent>(viewId) {

  companion object {
    const val EVENT_NAME = "topFileDownloadReport"
  }

  override fun getEventName() = EVENT_NAME

  /**
   * Coalescing is off, so each queued report reaches JavaScript on its own instead of being
   * merged.
   */
  override fun canCoalesce() = false

  override fun getCoalescingKey() : Short{
    return 0
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), eventName, mEventData)
  }
}
