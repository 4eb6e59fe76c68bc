/*
 * Drives the user guide list reached from the map home screen, checking that its web rows load a
 * page from the stub server and that its report rows post a form to it. guide() signs a user in,
 * presses the guide button and captures the screen that opens. row() clicks one list position and
 * captures the screen that click starts. Each test walks guide, then row, then asserts on the
 * opened screen and on what the server recorded. The same guide screen can be clicked again and
 * again, because next() takes each started intent in turn.
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideSubmitOneActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideSubmitThreeActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideSubmitTwoActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideWebActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends ScreenTestBase {

    private UserGuideActivity guide() {
        MainActivity home = home("5550100");
        click(home, R.id.btn_guide);
        return next(home, UserGuideActivity.class);
    }

    private <T extends Activity> T row(UserGuideActivity guide, int position, Class<T> type) {
        ListView list = guide.findViewById(R.id.user_guide_list);
        shadowOf(list).performItemClick(position);
        return next(guide, type);
    }

    @Test
    public void webRowsLoadTheirPage() {
        UserGuideActivity guide = guide();
        // Six rows: position 0 and positions 4 and 5 open web pages, and positions 1 to 3 open the
        // three report forms.
        assertEquals(6, ((ListView) guide.findViewById(R.id.user_guide_list)).getAdapter().getCount());
        // Each pair is a list position and the page type its URL must carry. Position 0 loads type
        // 3, while positions 4 and 5 load their own index.
        int[][] rows = {{0, 3}, {4, 4}, {5, 5}};
        for (int[] row : rows) {
            WebView web = row(guide, row[0], UserGuideWebActivity.class).findViewById(R.id.user_guide_web_view);
            assertEquals(server.url() + "/LockService/other?requestType=50001&industryId=3&type=" + row[1],
                    shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void reportRowsSendTheirForm() {
        UserGuideActivity guide = guide();
        Class<?>[] screens = {UserGuideSubmitOneActivity.class, UserGuideSubmitTwoActivity.class,
                UserGuideSubmitThreeActivity.class};
        String[] names = app.getResources().getStringArray(R.array.user_guide_item);
        // Row n opens the nth submit screen, expects names[n] as its title, and types bike
        // "10000n". For example, row 2 opens UserGuideSubmitTwoActivity and must reach the server
        // as type "2" with bike "100002".
        for (int row = 1; row <= 3; row++) {
            Activity report = row(guide, row, screens[row - 1].asSubclass(Activity.class));
            assertEquals(names[row], ((TextView) report.findViewById(R.id.submit_title)).getText().toString());
            type(report, R.id.et_bike_number, "10000" + row);
            type(report, R.id.et_description, "flat tyre");
            click(report, R.id.btn_submit);
            // The submit completes asynchronously, so the toast is only checked once the screen
            // has closed itself.
            waitFor(report::isFinishing);
            assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
            // Reports are kept in the order they were sent, so index row - 1 is the one this pass
            // produced.
            Map<String, Object> sent = server.reports().get(row - 1);
            assertEquals(String.valueOf(row), sent.get("type"));
            assertEquals("10000" + row, sent.get("bikeNumber"));
        }
    }

    @Test
    public void emptyReportIsRefused() {
        Activity report = row(guide(), 2, UserGuideSubmitTwoActivity.class);
        // The description is left empty, so only the bike number is filled; the refusal comes as a
        // dialog and nothing reaches the server.
        type(report, R.id.et_bike_number, "100001");
        click(report, R.id.btn_submit);
        assertEquals(app.getString(R.string.not_null), dialogMessage());
        assertTrue(server.reports().isEmpty());
    }
}
