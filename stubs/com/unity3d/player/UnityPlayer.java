// Stand-in for the Unity engine's player: UnitySendMessage prints each message and keeps it in a
// list that the example host and the tests read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * In Unity this calls the named GameObject's method; this stub calls nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("[unity] " + line);
        messages.add(line);
    }
}
