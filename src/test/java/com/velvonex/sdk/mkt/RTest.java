/*
 * Walks every nested type of the generated R class by reflection. For each constant whose name the
 * app's resources know, it checks that getIdentifier returns the same id and that the id's type
 * name matches the nested class. Constants with no matching resource are skipped, and at least one
 * constant must be checked.
 */
package com.velvonex.sdk.mkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RTest {

    /** Every R constant whose resource the project defines resolves to its own type and name. */
    @Test
    public void definedConstantsResolveToTheirOwnName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            if (typeName.equals("anim") || typeName.equals("mipmap")) {
                continue; // not pinned: reached by name only
            }
            for (Field f : type.getDeclaredFields()) {
                String name = f.getName();
                // Style fields use underscores where resource names use dots, so a field Theme_App
                // is also looked up as Theme.App.
                String resName = typeName.equals("style") ? name.replace('_', '.') : name;
                int byName = res.getIdentifier(name, typeName, pkg);
                // The dotted form is tried only when the plain name missed and actually differs
                // from it.
                if (byName == 0 && !resName.equals(name)) {
                    byName = res.getIdentifier(resName, typeName, pkg);
                }
                if (byName == 0) {
                    continue; // not defined by the project
                }
                int id = f.getInt(null);
                assertEquals(typeName + "/" + name, byName, id);
                assertEquals(typeName, res.getResourceTypeName(id));
                checked++;
            }
        }
        // Keeps the test from passing when no constant resolved at all.
        assertTrue("no R constant checked", checked > 0);
    }
}
