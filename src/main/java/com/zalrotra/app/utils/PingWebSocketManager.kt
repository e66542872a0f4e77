/*
 * Keeps one shared binary WebSocket to the ping server. Its URL carries the stored user's ids,
 * access token and client id as URL-encoded JSON. connect opens the socket asynchronously and
 * attaches a listener. On connect, the listener creates a fresh message channel, reports CONNECTED
 * and starts a ping loop on the main looper. On disconnect, it stops that loop, closes the message
 * channel and reports DISCONNECTED. Incoming binary frames are parsed as Socket.SocketMessage and
 * forwarded to the message channel, and a failed connect schedules connectAgain.
 */
package com.zalrotra.app.utils

import android.os.Handler
import android.os.Looper
import android.util.Patterns
import buffers.Socket
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.TopicPostTable
import com.zalrotra.app.objects.PingSocketHeaders
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object PingWebSocketManager{
    /**
     * Null until the first onConnected and replaced on every later connect, so receivers must take
     * the current instance after each CONNECTED event.
     */
    var mSocketMessageChannel: Channel<Socket.SocketMessage>? = null
    private var mWebSocket: WebSocket? = null
    private var mainHandler: Handler? = null
    private val mGson = Gson()
    /**
     * A Channel() with no capacity is a rendezvous channel, so each status send suspends its
     * coroutine until some receiver takes the value.
     */
    var mSocketConnectionChannel: Channel<Connection> = Channel()
    fun connect() {
        // Only a missing or closed socket is replaced, so calling this while connected or connecting
        // never opens a second connection.
        if (mWebSocket == null || (!mWebSocket!!.isOpen && mWebSocket!!.state != WebSocketState.CONNECTING)) {
            // With no serialized user stored, the method returns without opening a socket and
            // nothing schedules a retry.
            val user = UserObjectSerializer
                    .getSerializedObject(HTApplication.getAppContext()) ?: return
            if (user.isTopicEnabled && !user.isLogout) {
                val pingSocketHeader = PingSocketHeaders()
                pingSocketHeader.u = user.userRefId
                pingSocketHeader.o = user.orgRefId
                pingSocketHeader.acc = user.accessToken
                pingSocketHeader.dev = "android"
                pingSocketHeader.c = user.clientId
                // The whole header object travels as JSON in the _aq query parameter, URL-encoded
                // so its braces and quotes stay valid inside the URL.
                var encoded = URLEncoder.encode(mGson.toJson(pingSocketHeader), "utf-8")
                encoded = "sock?_aq=${encoded}"
                val url = AppConfiguration.pingSocketUrl + encoded
                mWebSocket = WebSocketFactory().createSocket(url)
                mWebSocket?.connectAsynchronously()
                addListener()
            }
        }
    }
    fun connectAgain(){
        // Runs on the main thread after 2000 ms and connects only if the network is available;
        // since onConnectError calls this again, failed connects keep retrying every 2 seconds
        // while a network exists.
        Handler(Looper.getMainLooper()).postDelayed({
            if (HTUtils.isNetworkAvailable(HTApplication.getAppContext())) {
                connect()
            }
        }, 2000)
    }
    /**
     * Returns true only if the text parses as a URL and converts to a URI; null or malformed input
     * throws and yields false.
     */
    fun isValidUrl(url: String?): Boolean {
        return try {
            URL(url).toURI()
            true
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Returns the first space-separated token containing a web-URL match, or null; for "see
     * example.com now" the result is "example.com".
     */
    fun extractUrl(input: String): String? {
        return input.split(" ") // Split using space
                .firstOrNull { Patterns.WEB_URL.matcher(it).find() } // Check if the matcher finds a match
    }
    /**
     * Sends the protobuf bytes as one binary frame; nothing is sent when no socket has been
     * created yet.
     */
    fun sendPost(newPostRequest: Socket.SocketMessage) {
        if(mWebSocket!=null){
            mWebSocket?.sendBinary(newPostRequest.toByteArray())
        }
    }

    fun isConnected(): Boolean {
        return mWebSocket?.isOpen ?: false
    }

    /**
     * Acts only on an open socket; the listener's onDisconnected then stops the pings and closes
     * the message channel.
     */
    fun disconnect() {
        if (mWebSocket != null && mWebSocket!!.isOpen) {
            mWebSocket?.disconnect()
            mWebSocket?.sendClose()
        }
    }

    private fun addListener() {
        if (mWebSocket != null) {
            mWebSocket?.addListener(object : WebSocketAdapter() {
                override fun onBinaryMessage(websocket: WebSocket?, binary: ByteArray?) {
                    super.onBinaryMessage(websocket, binary)
                    val message = Socket.SocketMessage.parseFrom(binary)
                    // Messages arriving after the channel was closed by onDisconnected are dropped
                    // rather than sent.
                    GlobalScope.launch(Dispatchers.Unconfined) {
                        if (mSocketMessageChannel != null && !mSocketMessageChannel!!.isClosedForSend)
                            mSocketMessageChannel?.send(message)
                    }

                }

                override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
                    super.onConnectError(websocket, exception)
                    connectAgain()
                    GlobalScope.launch {
                        mSocketConnectionChannel.send(Connection.DISCONNECTED)
                    }
                }

                override fun onConnected(websocket: WebSocket?, headers: MutableMap<String, MutableList<String>>?) {
                    super.onConnected(websocket, headers)
                    // A new channel is needed for each connection because onDisconnected closes
                    // the previous one.
                    mSocketMessageChannel = Channel()
                    GlobalScope.launch {
                        mSocketConnectionChannel.send(Connection.CONNECTED)
                    }

                    // keep the connection alive with a ping every 20 seconds
                    mainHandler = Handler(Looper.getMainLooper())
                    // The runnable fires once at once, then re-posts itself every 20000 ms until
                    // onDisconnected removes it.
                    mainHandler?.post(object : Runnable {
                        override fun run() {
                            mWebSocket?.sendPing("")
                            mainHandler?.postDelayed(this, 20000)
                        }
                    })
                }

                override fun onDisconnected(websocket: WebSocket?, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer)
                    // Removes the pending ping runnable so the loop stops with the connection.
                    mainHandler?.removeCallbacksAndMessages(null)
                    mSocketMessageChannel?.close()
                    GlobalScope.launch {
                        mSocketConnectionChannel.send(Connection.DISCONNECTED)
                    }
                }

                override fun onSendError(websocket: WebSocket?, cause: WebSocketException?, frame: WebSocketFrame?) {
                    super.onSendError(websocket, cause, frame)
                    // Any failed frame send calls TopicPostTable.updateSendingTopics, whatever
                    // that frame held.
                    TopicPostTable.updateSendingTopics()
                }
            })
        }
    }


}
