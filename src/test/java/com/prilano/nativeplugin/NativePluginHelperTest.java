/*
 * Checks that both forms of NativePluginHelper.sendMessage reach the UnityPlayer message log,
 * recorded as object.method(argument).
 */
package com.prilano.nativeplugin;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;

public class NativePluginHelperTest
{
    @Test
    public void bothFormsReachUnity()
    {
        // The log is static, so it is cleared first to drop messages left by earlier tests.
        UnityPlayer.messages.clear();
        NativePluginHelper.sendMessage("Shop", "Open", "coins");
        NativePluginHelper.sendMessage("ProductsRecieved", "");
        // The two-argument call is expected to target IABHandler.
        assertEquals(Arrays.asList("Shop.Open(coins)", "IABHandler.ProductsRecieved()"), UnityPlayer.messages);
    }
}
