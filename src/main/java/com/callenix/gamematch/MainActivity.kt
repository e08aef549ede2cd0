/*
 * Hosts the Flutter UI, registers the app's own plugins on the engine, and turns the intent that
 * opened or re-entered the activity into JSON PushMessage events on EventSinkPlugin.mEventSink. An
 * intent carrying the IM notify-content extra is mapped to a "pushMethod" event by
 * handleNotifyContent. Any other intent is flattened into a string map and, if that map has a "qr"
 * key, becomes a "QrAddFriend" event. The firstResume and handleIntentLater flags make a fresh
 * start handle its intent 1000 ms after the first onResume, and most sends wait a further 6000 ms
 * on the main thread.
 */
package com.callenix.gamematch

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.callenix.gamematch.c.PushMessage
import com.callenix.gamematch.e.ActivityBridgePlugin
import com.callenix.gamematch.e.ActivityHostPlugin
import com.callenix.gamematch.e.ActivityLinkPlugin
import com.callenix.gamematch.e.ActivityPermissionPlugin
import com.callenix.gamematch.e.EventSinkPlugin
import com.callenix.gamematch.g.EventChannalUtil
import com.callenix.gamematch.g.LogHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.umeng.analytics.MobclickAgent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject

class MainActivity : FlutterActivity() {
    /**
     * True until the first onResume; onCreate reads it to decide whether intent handling waits for
     * that resume.
     */
    private var firstResume = true
    /**
     * While this is true, onNewIntent only stores the new intent. The delayed runnable from
     * onResume clears it and then handles whatever intent is current at that moment.
     */
    private var handleIntentLater = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The custom plugins are added before the generated registrant and super, and receive the
        // activity where they need it. EventSinkPlugin provides mEventSink, which every send in
        // this class uses.
        flutterEngine.plugins.add(EventSinkPlugin())
        flutterEngine.plugins.add(ActivityBridgePlugin(activity))
        flutterEngine.plugins.add(ActivityPermissionPlugin(activity))
        flutterEngine.plugins.add(ActivityHostPlugin(activity))
        flutterEngine.plugins.add( ActivityLinkPlugin(activity))


        GeneratedPluginRegistrant.registerWith(flutterEngine)
        super.configureFlutterEngine(flutterEngine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh instance still has firstResume true here, so the intent is left for the first
        // onResume to handle after a delay.
        if (firstResume) {
            handleIntentLater = true
        } else {
            handleIntent()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, so a deferred handleIntent also sees
        // the latest one.
        setIntent(intent)
        if (!handleIntentLater) {
            handleIntent()
        }
    }

    private fun handleIntent() {
        // Any exception from malformed extras, or from the cast in handleNotifyContent, is caught
        // and printed here, so the activity keeps running and nothing is sent.
        try {
            val intent = getIntent()
            if (intent != null) {
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    LogHolder.logger.log("onIntent", "有EXTRA_NOTIFY_CONTENT")
                    handleNotifyContent(intent)
                } else {
                    //链接添加好友
                    LogHolder.logger.log("onIntent", "无EXTRA_NOTIFY_CONTENT")
                    //map 是传递过来的
                    val map: HashMap<String, String?>
                    val uri = intent.getData()
                    val bundle = intent.getExtras()
                    // Link query parameters take precedence. Extras are read only when the intent
                    // has no data uri, and the two sources are never merged.
                    if (uri != null) {
                        val queryParameterNames = uri.queryParameterNames
                        // The capacity is sized so the entries fit under the default 0.75 load
                        // factor without rehashing; for example, 3 keys give 3*4/3+1 = 5.
                        map = HashMap(queryParameterNames.size * 4 / 3 + 1)
                        for (key in queryParameterNames) {
                            // Query parameters whose value is null are skipped, while null extras
                            // below are kept as null entries.
                            val value = uri.getQueryParameter(key) ?: continue
                            map[key] = value
                        }
                    } else if (bundle != null) {
                        map = HashMap(bundle.size() * 4 / 3 + 1)
                        for (key in bundle.keySet()) {
                            val value = bundle[key]
                            map[key] = value?.toString()
                        }
                    } else {
                        map = HashMap(0)
                    }
                    LogHolder.logger.log("传递的map值", "map值" + Gson().toJson(map))
                    // handleQrAddFriend uses only the "qr" entry; the other keys are just logged.
                    handleQrAddFriend(map)
                }
            } else {
                LogHolder.logger.log("intent", "intent is null")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(context)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        // 首次resume时处理intent，onCreate后则延迟1s
        if (firstResume) {
            // This runs once per instance; later resumes only report to the analytics SDK.
            firstResume = false
            val handleIntentRunnable: Runnable = object : Runnable {
                override fun run() {
                    // The flag is cleared before handling, so intents that arrive afterwards
                    // through onNewIntent are handled at once.
                    handleIntentLater = false
                    handleIntent()
                }
            }
            if (handleIntentLater) {
                // The no-argument Handler binds to the main thread's looper here, so handleIntent
                // runs on the main thread 1000 ms later.
                Handler().postDelayed(handleIntentRunnable, 1000)
            } else {
                handleIntentRunnable.run()
            }
        }
    }

    /**
     * 处理添加好友
     */
    private fun handleQrAddFriend(params: HashMap<String, String?>) {
        try {
            // Nothing is sent for an empty map or for one without a "qr" key.
            if (params.size > 0) {
                val userJson = params["qr"]
                if (userJson != null) {
                    // The qr text is forwarded unparsed, 6000 ms later.
                    Handler().postDelayed(QrAddFriendRunnable(userJson), 6000)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Wraps the qr text in a "QrAddFriend" PushMessage with an empty third argument and emits its
     * Gson JSON on the event sink. mEventSink must be set by the time this runs.
     */
    private class QrAddFriendRunnable(private val qr: String) : Runnable {
        override fun run() {
            val pushMessage = PushMessage("QrAddFriend", qr,"")
            EventSinkPlugin.mEventSink!!.success(Gson().toJson(pushMessage))
            LogHolder.logger.log("mEventSink", "添加好友发送成功")
        }
    }


    private fun handleNotifyContent(intent: Intent) {
        try {
            // This is an unchecked cast of the notification extra. An empty list makes
            // notifyContent[0] throw, and the catch in this method swallows that exception.
            val notifyContent: ArrayList<IMMessage> = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>
            // Only a single message is forwarded; a batch of two or more sends nothing.
            if (notifyContent.size > 1) {//多条消息
                LogHolder.logger.log("多条消息", "多条消息不处理直接返回")
                return
            }
            val imMessage: IMMessage = notifyContent[0]
            LogHolder.logger.log("传递过来的IMMessage：===", "sessionId=" + imMessage.getSessionId() + "messageContent=" + imMessage.getContent() + "messageAll=" +
                    Gson().toJson(imMessage) + "pushPayload=" + imMessage.getPushPayload() + "attachStr=" + imMessage.getAttachStr() + "pushContent=" + imMessage.getPushContent())
            var payload = ""
            // Three routes follow. If the sink is present and the channel is available, the
            // message is mapped and sent at once. If the sink is present but the channel is
            // unavailable, the same mapping runs after 6000 ms. If there is no sink, the code
            // waits 6000 ms, checks again and uses a different mapping that ignores content.
            if (EventSinkPlugin.mEventSink != null) {
                val eventChannel: EventChannalUtil = EventChannalUtil.newInstance()
                if (eventChannel.isAvailable()) {
                    LogHolder.logger.log("UpdateInfoPlugin==", "不为空")
                    // Priority: non-empty content gives {"jump_type":"5","jump_param":sessionId}.
                    // Otherwise attachStr is used, then pushContent if it holds "{" (plain text is
                    // not parsed, as on the no-sink path below). If neither is used, payload stays "".
                    run mapPayload@{
                        if (!TextUtils.isEmpty(imMessage.getContent())) {
                            LogHolder.logger.log("messageContent", "不为空")
                            val data = JsonObject()
                            data.addProperty("jump_type", "5")
                            data.addProperty("jump_param", imMessage.getSessionId())
                            payload = Gson().toJson(data)
                            return@mapPayload
                        }
                        if (TextUtils.isEmpty(imMessage.getContent())) {
                            if (!TextUtils.isEmpty(imMessage.getAttachStr())) {
                                // A non-JSON attachStr makes this constructor throw, and the catch
                                // at the end of the method drops the message.
                                val responseJson = JSONObject(imMessage.getAttachStr())
                                // jump_type is compared as text, so both 5 and "5" match. For
                                // example, attachStr {"jump_type":5} becomes
                                // {"jump_type":"5","jump_param":<sessionId>}, while
                                // {"jump_type":"3"} is forwarded unchanged.
                                if (responseJson.has("jump_type") && responseJson.get("jump_type").toString() == "5") {
                                    val data = JsonObject()
                                    data.addProperty("jump_type", "5")
                                    data.addProperty("jump_param", imMessage.getSessionId())
                                    payload = Gson().toJson(data)
                                } else {
                                    payload = imMessage.getAttachStr()
                                }
                            } else if (!TextUtils.isEmpty(imMessage.getPushContent()) && imMessage.getPushContent().contains("{")) {
                                val responseJson = JSONObject(imMessage.getPushContent())
                                if (responseJson.has("jump_type") && responseJson.get("jump_type").toString() == "5") {
                                    val data = JsonObject()
                                    data.addProperty("jump_type", "5")
                                    data.addProperty("jump_param", imMessage.getSessionId())
                                    payload = Gson().toJson(data)
                                } else {
                                    payload = imMessage.getPushContent()
                                }
                            }
                        }
                    }
                    // The code is already on the main thread here, so runOnUiThread runs the send
                    // at once. An empty payload is still sent.
                    runOnUiThread(PushMethodRunnable(payload))
                } else {
                    // Repeats the mapping above 6000 ms later, then builds and sends the payload.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            LogHolder.logger.log("UpdateInfoPlugin==", "不为空")
                            run mapPayload@{
                                if (!TextUtils.isEmpty(imMessage.getContent())) {
                                    LogHolder.logger.log("messageContent", "不为空")
                                    val data = JsonObject()
                                    data.addProperty("jump_type", "5")
                                    data.addProperty("jump_param", imMessage.getSessionId())
                                    payload = Gson().toJson(data)
                                    return@mapPayload
                                }
                                if (TextUtils.isEmpty(imMessage.getContent())) {
                                    if (!TextUtils.isEmpty(imMessage.getAttachStr())) {
                                        val responseJson = JSONObject(imMessage.getAttachStr())
                                        if (responseJson.has("jump_type") && responseJson.get("jump_type").toString() == "5") {
                                            val data = JsonObject()
                                            data.addProperty("jump_type", "5")
                                            data.addProperty("jump_param", imMessage.getSessionId())
                                            payload = Gson().toJson(data)
                                        } else {
                                            payload = imMessage.getAttachStr()
                                        }
                                    } else if (!TextUtils.isEmpty(imMessage.getPushContent()) && imMessage.getPushContent().contains("{")) {
                                        val responseJson = JSONObject(imMessage.getPushContent())
                                        if (responseJson.has("jump_type") && responseJson.get("jump_type").toString() == "5") {
                                            val data = JsonObject()
                                            data.addProperty("jump_type", "5")
                                            data.addProperty("jump_param", imMessage.getSessionId())
                                            payload = Gson().toJson(data)
                                        } else {
                                            payload = imMessage.getPushContent()
                                        }
                                    }
                                }
                            }
                            runOnUiThread(PushMethodRunnable(payload))
                        }
                    }, 6000)
                }
            } else {
                LogHolder.logger.log("UpdateInfoPlugin：===", "为空")
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // If the sink is still null after 6000 ms, the notification is dropped
                        // without a retry.
                        if (EventSinkPlugin.mEventSink != null) {
                            LogHolder.logger.log("UpdateInfoPlugin：===", "延迟6s后不为空")
                            run mapPayload@{
                                // Plain-text pushContent (text without "{") is never sent on this
                                // path. attachStr is used instead when it is non-empty; otherwise
                                // payload stays empty. For example, pushContent "hi" with an empty
                                // attachStr sends pushMethod with "".
                                if (!TextUtils.isEmpty(imMessage.getPushContent()) && !imMessage.getPushContent().contains("{")) {
                                    if (!TextUtils.isEmpty(imMessage.getAttachStr())) {
                                        payload = imMessage.getAttachStr()
                                    }
                                } else {
                                    if (TextUtils.isEmpty(imMessage.getPushContent())) {
                                        if (!TextUtils.isEmpty(imMessage.getAttachStr())) {
                                            payload = imMessage.getAttachStr()
                                        }
                                    } else if (!TextUtils.isEmpty(imMessage.getPushContent())) {
                                        val responseJson = JSONObject(imMessage.getPushContent())
                                        payload = if (responseJson.has("jump_type") && responseJson.get("jump_type").toString() == "5") {
                                            val data = JsonObject()
                                            data.addProperty("jump_type", "5")
                                            data.addProperty("jump_param", imMessage.getSessionId())
                                            Gson().toJson(data)
                                        } else {
                                            imMessage.getPushContent()
                                        }
                                    }
                                }
                            }
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    if (payload != null) {
                                        val pushMessage = PushMessage("pushMethod", payload,"")
                                        EventSinkPlugin.mEventSink!!.success(Gson().toJson(pushMessage))
                                    }
                                }
                            })
                        }
                    }
                }, 6000)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Wraps payload in a "pushMethod" PushMessage and emits its Gson JSON on the sink. mEventSink
     * must be non-null when this runs.
     */
    private class PushMethodRunnable(private val payload: String) : Runnable {
        override fun run() {
            val pushMessage = PushMessage("pushMethod", payload,"")
            EventSinkPlugin.mEventSink!!.success(Gson().toJson(pushMessage))
            LogHolder.logger.log("mEventSink", "发送成功")
        }
    }


}
