/*
 * Forwards a method name and message text to a named Unity object through
 * UnityPlayer.UnitySendMessage; the two-argument form always addresses UNITY_OBJECT, "IABHandler".
 */
package com.prilano.nativeplugin;

import com.unity3d.player.UnityPlayer;

public class NativePluginHelper
{
    /** The Unity object that receives the plug-in's messages when none is named */
    public static final String UNITY_OBJECT = "IABHandler";

    public static void sendMessage(String _object, String _method, String _message)
    {
        UnityPlayer.UnitySendMessage(_object, _method, _message);
    }

    public static void sendMessage(String _method, String _message)
    {
        sendMessage(UNITY_OBJECT, _method, _message);
    }
}
