/*
 * Stand-in for the Unity engine's UnityPlayer, which can't run here: it prints each message that the
 * plug-in sends to the game's C# side and keeps it, so that a test can read what Unity received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    /** Each message received, as "object.method(message)" */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Records and prints the message instead of delivering it to a game object.
     */
    public static void UnitySendMessage(String _object, String _method, String _message)
    {
        String received = _object + "." + _method + "(" + _message + ")";
        messages.add(received);
        System.out.println("Unity received " + received);
    }
}
