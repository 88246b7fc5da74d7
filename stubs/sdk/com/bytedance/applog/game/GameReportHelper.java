/*
 * Stand-in for the ByteDance AppLog ad-attribution SDK, which no registry here serves: the game
 * event reports. Each report is kept, in order, in EVENTS as a map holding "event" (register,
 * login, purchase) and the report's parameters by name; nothing is sent anywhere.
 */
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameReportHelper {

    public static final List<Map<String, Object>> EVENTS =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> event = event("register");
        event.put("method", method);
        event.put("isSuccess", isSuccess);
        EVENTS.add(event);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Map<String, Object> event = event("login");
        event.put("method", method);
        event.put("isSuccess", isSuccess);
        EVENTS.add(event);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Map<String, Object> event = event("purchase");
        event.put("type", type);
        event.put("name", name);
        event.put("id", id);
        event.put("num", num);
        event.put("channel", channel);
        event.put("currency", currency);
        event.put("isSuccess", isSuccess);
        event.put("amount", amount);
        EVENTS.add(event);
    }

    private static Map<String, Object> event(String name) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", name);
        return event;
    }
}
