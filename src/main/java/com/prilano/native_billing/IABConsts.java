/*
 * Static registry of product SKUs and their loaded Play Billing details, shared by IABHandler and
 * its callers. setSkus must run first, because getSkuList, getSkuCoin and isConsumable read the
 * array and set it fills. Every coin SKU counts as consumable; the pro SKU does not.
 */
package com.prilano.native_billing;

import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class IABConsts
{
    /**
     * IABHandler fills this after a successful details query, and buy checks it before launching a
     * purchase flow.
     */
    static HashMap<String, SkuDetails> skuDetailsDictionary = new HashMap<>();
    public static String skuPro;
    public static String[] skuCoins;
    public static HashSet<String> consumableSkus;

    public static void setSkus(String _proKey, String[] _coinKeys)
    {
        skuPro = _proKey;
        skuCoins = _coinKeys;

        consumableSkus = new HashSet<>();
        for (int i = 0; i < skuCoins.length; i++)
        {
            consumableSkus.add(skuCoins[i]);
        }
    }

    public static List<String> getSkuList()
    {
        // The pro SKU comes first, then the coin SKUs in array order. For example, pro "p" with
        // coins {"c1","c2"} gives [p, c1, c2], which is the list IABHandler queries details for.
        List<String> skus = new LinkedList<String>();
        skus.add(skuPro);

        for (int i = 0; i < skuCoins.length; i++)
        {
            skus.add(skuCoins[i]);
        }

        return skus;
    }

    public static String getSkuPro()
    {
        return skuPro;
    }

    public static String getSkuCoin(int _index)
    {
        return skuCoins[_index];
    }

    public static SkuDetails details(String _sku)
    {
        return skuDetailsDictionary.get(_sku);
    }

    /**
     * Type 0 gives the price, 1 the description and any other value the title. A SKU without
     * loaded details gives "".
     */
    public static String getSkuName(String sku, int type)
    {
        if (skuDetailsDictionary == null)
        {
            return "";
        }
        else if (skuDetailsDictionary.containsKey(sku))
        {
            if (skuDetailsDictionary.get(sku) != null)
            {
                if (type == 0)
                {
                    return skuDetailsDictionary.get(sku).getPrice();
                }
                else if (type == 1)
                {
                    return skuDetailsDictionary.get(sku).getDescription();
                }
                else
                {
                    return skuDetailsDictionary.get(sku).getTitle();
                }
            }
        }

        return "";
    }

    /**
     * The first details stored for a SKU are kept, so a later query never replaces them.
     */
    public static void putSkuDetails(String sku, SkuDetails _details)
    {
        if (!skuDetailsDictionary.containsKey(sku))
        {
            skuDetailsDictionary.put(sku, _details);
        }
    }

    public static boolean isConsumable(String _sku)
    {
        return consumableSkus.contains(_sku);
    }
}
