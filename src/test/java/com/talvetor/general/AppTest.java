package com.talvetor.general;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talvetor.general.ui.MainActivity;
import com.talvetor.general.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() {
        Support.pointAtStubs();
    }

    @Test
    public void mainShowsFourTabsAndMessageAsksForLogin() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.btn_grid);
        Support.layout(activity);
        assertEquals(4, grid.getChildCount());
        String[] texts = {"首页", "就诊记录", "消息", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.btn1);
            assertEquals(texts[i], text.getText().toString());
            assertNotNull(text.getCompoundDrawables()[1]);
        }
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
