/*
 * Routes socket channel events to one of two owners chosen at construction. Types 0 and 1 hand the
 * raw payload text to a FingeringSession for parsing and pass the result to its current message
 * listener, and type 1 also logs the channel name. The room variant decodes the payload into a
 * GameSocketServerManage whose inner data object is typed by the message's type field, then gives
 * it to the SocketSession callback. When an owner has no listener or callback registered, the
 * event is dropped.
 */
package app.dispatch2;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import socket.quiz.SocketSession;

import dorvivio.phim.tv.shared.models.zaltevan_game.CountDownQuestion;
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayQuestion;
import dorvivio.phim.tv.shared.models.zaltevan_game.DisplayTrueQuestion;
import dorvivio.phim.tv.shared.models.zaltevan_game.GameSocketServerManage;

public final class GameSocketListener implements io.github.sac.Emitter.Listener {
    /**
     * Chooses the switch branch in call. Only 0 and 1 reach the FingeringSession branches; any
     * other value falls to the default branch, which casts owner to SocketSession.
     */
    public final int type;
    public final Object owner;

    public GameSocketListener(FingeringSession fingeringSession, int i) {
        this.type = i;
        this.owner = fingeringSession;
    }

    public GameSocketListener(SocketSession roomSocketSession) {
        this.type = 2;
        this.owner = roomSocketSession;
    }

    @Override
    public final void call(String name, Object data) {
        switch (type) {
            case 0: {
                FingeringSession fingeringSession = (FingeringSession) this.owner;
                FingeringSession.MessageListener messageListener = fingeringSession.getListener();
                if (messageListener != null) {
                    messageListener.onMessage(fingeringSession.parseServerMessage(data.toString()));
                    return;
                }
                return;
            }
            case 1: {
                FingeringSession fingeringSession = (FingeringSession) this.owner;
                Log.d("Fingering","Got message for channel " + name + " data is " + data);
                FingeringSession.MessageListener messageListener = fingeringSession.getListener();
                if (messageListener != null) {
                    messageListener.onMessage(fingeringSession.parseServerMessage(data.toString()));
                    return;
                }
                return;
            }
            default: {
                SocketSession roomSocketSession = (SocketSession) this.owner;
                SocketSession.Callback callback = roomSocketSession.getCallback();
                if (callback != null) {
                    // data must be non-null, since toString is called on it directly.
                    String obj = data.toString();
                    GameSocketServerManage serverManage = null;

                    if (obj != null) {
                        try {
                            // The JSON is read twice: once here to pull out the raw data value,
                            // and once whole by Gson so the outer fields map onto
                            // GameSocketServerManage. A missing data key or malformed text throws
                            // JSONException here, leaving serverManage null.
                            Object payload = new JSONObject(obj).get("data");
                            // Gson parse failures throw its own unchecked exceptions, not
                            // JSONException, so the catch below does not handle them.
                            GameSocketServerManage parsed = new Gson().fromJson(obj, GameSocketServerManage.class);

                            // the payload's class depends on the message type
                            String str = parsed.getType();
                            // The hash comparison only narrows the choice before equals confirms
                            // it. For example, a type of display_question deserializes the data
                            // value as DisplayQuestion. A null type makes hashCode throw
                            // NullPointerException.
                            int hashCode3 = str.hashCode();
                            Object question;
                            if (hashCode3 == -1473966397 && str.equals("display_question")) {
                                question = new Gson().fromJson(payload.toString(), DisplayQuestion.class);
                            } else if (hashCode3 == 420565322 && str.equals("display_true_options")) {
                                question = new Gson().fromJson(payload.toString(), DisplayTrueQuestion.class);
                            } else if (hashCode3 == 2038267444 && str.equals("countdown_question")) {
                                question = new Gson().fromJson(payload.toString(), CountDownQuestion.class);
                            } else {
                                // An unrecognised type still delivers the parsed message, just
                                // with null data.
                                question = null;
                            }

                            parsed.setData(question);
                            serverManage = parsed;

                        } catch (JSONException e) {
                            // malformed messages are passed on as null
                        }
                    }
                    // The callback is invoked in every case reaching here, and receives null when
                    // JSON parsing failed.
                    callback.onServerManage(serverManage);
                    return;
                }
                return;
            }
        }
    }
}
