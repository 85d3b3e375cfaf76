/*
 * Forwards SDK events to the engine through UnityPlayer.UnitySendMessage, always to the game
 * object AdsManager, with a fixed method name for each kind of message: state changes, the Google
 * id and impression data.
 */
package com.priletec.ads;

import com.unity3d.player.UnityPlayer;

/**
 * Messages to the engine, each sent to the game object "AdsManager".
 */
public class AdsCallbackCenter {
    private static final String GAME_OBJECT = "AdsManager";

    static void sendMessageToEngine(String state) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdsStateChange", state);
    }

    static void sendGoogleId(String googleId) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnGoogleId", googleId);
    }

    static void sendAdImpressionData(String impressionData) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdImpressionData", impressionData);
    }
}
