/*
 * Carries the check key, its pass flag and a static app Context.
 */
package com.drarano.mwlive;

import android.content.Context;

public class LiveRoomConfig {
    public static Context sAppContext;
    //秘钥
    public String key;
    //是否通过key 验证，初始化不需要赋值
    public boolean isCheck;

}
