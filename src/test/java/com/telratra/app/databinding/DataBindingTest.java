/*
 * Checks the generated data bindings. One test walks every layout in R.layout, turns its name into
 * the expected binding class and skips layouts without one. It then inflates each through
 * DataBindingUtil and collects any whose binding is missing or of another class. The other tests
 * check that a screen's binding maps its views and that a row binding writes a bean's value into
 * its text view.
 */
package com.telratra.app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.telratra.app.R;
import com.telratra.app.schoolcertification.bean.OrgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The data-bound layouts: DataBindingUtil gives each layout its own generated binding, with the
 * views it maps, and a binding writes its variables into those views.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Worked example: activity_contact_new splits into activity, contact, new and becomes
     * com.telratra.app.databinding.ActivityContactNewBindingImpl.
     */
    private static String bindingName(String layout) {
        StringBuilder sb = new StringBuilder();
        for (String part : layout.split("_")) {
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return "com.telratra.app.databinding." + sb + "BindingImpl";
    }

    @Test
    public void everyBindingLayoutInflatesToItsOwnBinding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Field f : R.layout.class.getFields()) {
            String impl = bindingName(f.getName());
            try {
                // A layout with no generated binding class has no binding to check and is skipped.
                Class.forName(impl);
            } catch (ClassNotFoundException notBound) {
                continue;
            }
            checked++;
            try {
                // The field value is the layout's resource id, read from the static field.
                ViewDataBinding b = DataBindingUtil.inflate(inflater, f.getInt(null), null, false);
                if (b == null || !b.getClass().getName().equals(impl)) {
                    wrong.add(f.getName() + " -> " + (b == null ? null : b.getClass().getName()));
                }
            } catch (RuntimeException e) {
                // A crash while inflating is recorded with the layout's name, so every bad layout
                // shows in one failure.
                wrong.add(f.getName() + " -> " + e);
            }
        }
        // A floor of 80, so a broken name mapping that skips every layout cannot pass as empty.
        assertTrue("binding layouts found: " + checked, checked >= 80);
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void aScreenGetsTheBindingOfItsLayoutWithItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityContactNewBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_contact_new);

        assertTrue(binding instanceof ActivityContactNewBindingImpl);
        assertSame(activity.findViewById(R.id.contact_view), binding.contactView);
        assertSame(activity.findViewById(R.id.tv_position_letter), binding.tvPositionLetter);
        View root = binding.getRoot();
        // Binding the root again must give back the same binding object, not a new one.
        assertSame(binding, DataBindingUtil.bind(root));
    }

    @Test
    public void aRowShowsTheBeanItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemSearchAcademyBinding row = ItemSearchAcademyBinding.inflate(LayoutInflater.from(activity));
        // Gson fills the bean from JSON, as the server's data would.
        OrgBean college = new Gson().fromJson("{\"id\":3,\"name\":\"计算机学院\"}", OrgBean.class);

        row.setOrg(college);
        // Data binding applies variable changes later, so the pending bindings are run now before
        // the text is read.
        row.executePendingBindings();

        assertNotNull(row.tvName);
        assertEquals("计算机学院", row.tvName.getText().toString());
    }
}
