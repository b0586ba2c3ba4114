/*
 * Checks under Robolectric that each int constant in R's nested classes (except styleable), when
 * the app's Resources can look it up by name and type, has the same id, and that the id maps back
 * to that name. A count of more than 600 checked constants is required.
 */
package com.sydefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource apk aapt builds gives every resource that res/ defines the id R.java holds for it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyDefinedResourceHasItsRJavaId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // styleable ints are attribute indexes, not resource ids, so a lookup by name would
            // not match them.
            if (typeName.equals("styleable")) continue;
            for (Field f : type.getFields()) {
                if (f.getType() != int.class) continue;
                int byName = res.getIdentifier(f.getName(), typeName, "com.sydefen");
                if (byName == 0) continue; // not in res/
                assertEquals(typeName + "/" + f.getName(), f.getInt(null), byName);
                // A reverse lookup catches two names that share one id.
                assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
                checked++;
            }
        }
        // Without this floor, a run where every lookup returned 0 would pass without checking
        // anything.
        assertTrue("resources checked: " + checked, checked > 600);
    }
}
