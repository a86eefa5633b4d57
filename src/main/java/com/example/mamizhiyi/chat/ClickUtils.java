/*
 * Debounces taps per view id using one static map of last check times.
 */
package com.example.mamizhiyi.chat;

import java.util.HashMap;

public class ClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 2000;
    private static HashMap<Integer, Long> sLastClickTimeMap = new HashMap<>();

    public static boolean isFastClick(int viewId) {
        long curClickTime = System.currentTimeMillis();
        long lastClickTime = getLastClickTime(viewId);
        // Under 2000 ms counts as fast; an unseen id reads 0, so its first tap isn't.
        boolean result = (curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
        // Stored even when fast, so taps kept under 2000 ms apart all stay fast.
        sLastClickTimeMap.put(viewId, curClickTime);
        return result;
    }

    public static void clear() {
        sLastClickTimeMap.clear();
    }

    private static Long getLastClickTime(int viewId) {
        Long result = sLastClickTimeMap.get(viewId);

        if (result == null) {
            result = 0L;
        }
        return result;
    }
}
