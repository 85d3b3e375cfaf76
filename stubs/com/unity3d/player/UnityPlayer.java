// Stand-in for Unity's player (the game engine, not rebuilt here): a message to a game object is
// written to the log under the tag "UnityPlayer" as "object.method message".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
