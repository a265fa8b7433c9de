/*
 * Checks the typed preference delegates against a real shared-preferences file under Robolectric.
 * A value is written through one delegate and read back through a new one on the same key, so the
 * result must come from the file. Unwritten keys must read as the delegate's default, and a null
 * string write must remove its key.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.reflect.KProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefDelegateTest {
    /**
     * One property reference is passed to every getValue and setValue call, so the tests tell
     * values apart only by each delegate's constructor key.
     */
    private static final KProperty<?> PROPERTY =
            new MutablePropertyReference0Impl(PrefDelegateTest.class, "value", "getValue()Ljava/lang/Object;", 0);

    /**
     * Each call returns a new lazy handle, but Android returns one preferences instance per name
     * in a process, so separate handles see each other's writes.
     */
    private static Lazy<SharedPreferences> file() {
        return LazyKt.lazy(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE));
    }

    @Test
    public void aWrittenValueIsReadBackFromTheFileByAnotherDelegate() {
        // These writers are discarded, and the reads below use new delegates, so only what reached
        // the file can pass.
        new StringPrefDelegate(file(), "pref_access_token", "").setValue(this, PROPERTY, "token-1");
        new BooleanPrefDelegate(file(), "pref_user_is_vip", false).setValue(this, PROPERTY, true);
        new IntPrefDelegate(file(), "pref_user_gender", -1).setValue(this, PROPERTY, 2);
        new LongPrefDelegate(file(), "pref_user_created_at", 0L).setValue(this, PROPERTY, 42L);

        assertEquals("token-1", new StringPrefDelegate(file(), "pref_access_token", "").getValue(this, PROPERTY));
        assertTrue(new BooleanPrefDelegate(file(), "pref_user_is_vip", false).getValue(this, PROPERTY));
        assertEquals(2, (int) new IntPrefDelegate(file(), "pref_user_gender", -1).getValue(this, PROPERTY));
        assertEquals(42L, (long) new LongPrefDelegate(file(), "pref_user_created_at", 0L).getValue(this, PROPERTY));
    }

    @Test
    public void unsetKeysReadTheDefaultAndWritingNullRemovesTheString() {
        StringPrefDelegate userId = new StringPrefDelegate(file(), "pref_user_id", "");
        // No write has touched these keys, so each read returns its delegate's default: empty,
        // false and 1.
        assertEquals("", userId.getValue(this, PROPERTY));
        assertFalse(new BooleanPrefDelegate(file(), "pref_user_is_logined", false).getValue(this, PROPERTY));
        assertEquals(1, (int) new IntPrefDelegate(file(), "pref_user_allow_push", 1).getValue(this, PROPERTY));

        userId.setValue(this, PROPERTY, "u-7");
        assertEquals("u-7", userId.getValue(this, PROPERTY));
        // A null write must delete the key rather than store anything; the contains check below
        // confirms the key is gone.
        userId.setValue(this, PROPERTY, null);
        assertEquals("", userId.getValue(this, PROPERTY));
        assertFalse(file().getValue().contains("pref_user_id"));
    }
}
