/*
 * Defines the four states a call can be in: outgoing, incoming, connecting and connected.
 */
package com.jalrozo.app.ui.call.data

enum class CallState {
    OUTGOING,
    INCOMING,
    CONNECTING,
    CONNECTED
}
