/*
 * Checks that every id in R.string resolves to the same text as a lookup of its field name through
 * getIdentifier, using the field name as the failure message so a mismatched string is named.
 */
package com.prilano.localization;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest
{
    @Test
    public void everyIdGivesTheTextOfItsName() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        for (Field field : R.string.class.getFields())
        {
            int named = context.getResources().getIdentifier(field.getName(), "string", context.getPackageName());
            assertEquals(field.getName(), context.getString(named), context.getString(field.getInt(null)));
        }
    }
}
