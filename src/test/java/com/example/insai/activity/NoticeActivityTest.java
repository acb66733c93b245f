/*
 * Checks that a red-packet notice can be claimed once: the notice list fetched for a fresh sign-in
 * holds an unclaimed packet and a system welcome, clicking the packet passes its 20 coins to
 * GetCoinActivity, and MyHbActivity then lists them. The NoticeActivity controller is kept so the
 * screen can be paused and resumed. On resume the list is rebuilt from the server, showing the
 * packet as claimed, and a second click only raises a toast.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NoticeActivityTest extends AppTestBase {

    /**
     * Asks the adapter for a new row view with a null convertView, so each call shows the
     * adapter's current data rather than a recycled child of the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String accept(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_accept)).getText().toString();
    }

    @Test
    public void redPacketIsClaimedOnceIntoTheCoins() throws Exception {
        signIn("13800000041");
        ActivityController<NoticeActivity> controller = start(NoticeActivity.class, new Intent());
        NoticeActivity notices = controller.get();
        ListView list = notices.findViewById(R.id.lv_notice);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("未领取", accept(list, 0));
        assertTrue(((TextView) row(list, 1).findViewById(R.id.tv_notice_xitong)).getText().toString().startsWith("欢迎"));

        // Clicking row 0 starts GetCoinActivity; peeking leaves that intent queued, unlike
        // getNextStartedActivity, before follow(notices) is called.
        list.performItemClick(row(list, 0), 0, 0);
        Intent claim = shadowOf(notices).peekNextStartedActivity();
        assertEquals("20", claim.getStringExtra("hCoin"));
        GetCoinActivity coin = follow(notices);
        TextView sure = coin.findViewById(R.id.tv_sure);
        waitFor(() -> "+20".equals(sure.getText().toString()));
        // Two seconds after "+20" appears, the coin screen is expected to have finished.
        idleFor(2000);
        assertTrue(coin.isFinishing());

        MyHbActivity hb = start(MyHbActivity.class);
        ListView coins = hb.findViewById(R.id.lv_my_hb);
        waitFor(() -> coins.getAdapter().getCount() == 1);
        assertEquals("20", ((TextView) hb.findViewById(R.id.tv_hb)).getText().toString());
        // Row and total agree: the single 20-coin claim gives a total of "20" and a row reading
        // "20H币".
        assertEquals("20H币", ((TextView) coins.getAdapter().getView(0, null, coins).findViewById(R.id.tv_hb)).getText().toString());

        // Pausing and resuming makes the screen reload, so row 0 changes to the claimed label and
        // a second click is refused with a toast.
        controller.pause().resume();
        waitFor(() -> "已领取".equals(accept(list, 0)));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("该红包已领取", ShadowToast.getTextOfLatestToast());
    }
}
