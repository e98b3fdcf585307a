/*
 * Delivers a prepared WritableMap to JavaScript as the topOnLongPressImage event for the view with
 * the given tag, passing the map through as is at dispatch.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class TopOnLongPressImageEvent(viewId : Int, private val mEventData: WritableMap) : Event<TopOnLongPressImageEvent>(viewId) {
  override fun getEventName(): String = EVENT_NAME

  /**
   * Returning false keeps queued long-press events from being merged, so each one is delivered
   * separately.
   */
  override fun canCoalesce(): Boolean = false

  override fun getCoalescingKey(): Short {
    return 0
  }

  companion object{
    const val EVENT_NAME = "topOnLongPressImage"
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    rctEventEmitter.receiveEvent(viewTag, eventName, mEventData)
  }
}
