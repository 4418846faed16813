/*
 * Checks that SdkConfig.apply merges a JSON string into the stored SDK settings and that a later
 * load returns the merged result. Two applies run in sequence, then the cached singleton is
 * cleared by reflection so SdkConfig.get has to rebuild from storage.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A config applied to the SDK settings sets the members it carries, keeps the others and is what
 * the next process reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigApplyTest {
    @Test
    public void appliedMembersChangeOnlyThemselvesAndAreStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.apply(context, "{\"configAllowed\":true,\"logServerUrl\":\"http://127.0.0.1:1\"}");
        // The second JSON names only alarmAllowed and an unknown key; the unknown key must be
        // ignored, and configAllowed and logServerUrl from the first call must survive.
        SdkConfig config = SdkConfig.apply(context, "{\"alarmAllowed\":true,\"noSuchSetting\":5}");

        assertTrue(config.alarmAllowed);
        assertTrue(config.configAllowed);
        // backupWithoutWifi was never set by either call, so it keeps its default of false.
        assertFalse(config.backupWithoutWifi);
        assertEquals("http://127.0.0.1:1", config.logServerUrl);

        // Nulling the static instance field stops get from returning the cached object, so the
        // asserts below read what apply persisted.
        java.lang.reflect.Field instance = SdkConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkConfig reloaded = SdkConfig.get(context);
        assertTrue(reloaded.alarmAllowed && reloaded.configAllowed);
        assertEquals("http://127.0.0.1:1", reloaded.logServerUrl);
    }
}
