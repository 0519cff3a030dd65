package com.velvera.toolkit.util;

/**
 * The toolkit's name for {@link com.velvera.commonutils.ui.UIUtil}.
 */
public class UIUtil {

    private UIUtil() {
    }

    public static int getScreenWidth() {
        return com.velvera.commonutils.ui.UIUtil.getScreenWidth();
    }
}
