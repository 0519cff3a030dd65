package com.velvera.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.velvera.news.data.controller.NewsCMSClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static state from one test to the next, where Android starts each app in a new
 * process: this clears the statics a test's app would otherwise inherit, and waits for background
 * work that reports on the main looper.
 */
public final class TestProcess {

    public static void reset() throws Exception {
        staticField(NewsCMSClient.class, "instance").set(null, null);
        // The provider's roots are kept per authority and point at the previous test's files.
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
    }

    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
