/*
 * Drives JPush local notifications through the Lua bridge on the GL thread and checks what reaches
 * the AlarmManager and NotificationManager shadows. @Before starts the game with SDK init, so the
 * delegates exist before setPushEvent runs. The tests then read, fire or count alarms, and drive
 * rotation and the background-foreground cycle through Game.controller.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** JPush local notifications as Lua sets and clears them (the bridge's setPushEvent/clearPushEvent). */
@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private AppActivity game;
    /**
     * This shadow wraps the game's own AlarmManager, so alarms that the delegate sets appear here.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() throws Exception {
        game = Game.startWithSdk();
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Lua's setPushEvent(leftTime, title, text) reaches JPushDelegate.setLocalNotification(title,
     * text, leftTime): the alarm is set leftTime seconds ahead, and the notification that it fires
     * has its title and text, drawn with the custom layout and icons that init looked up (the "2" set from API 23 on).
     */
    @Test
    public void setPushEventFiresAfterItsSecondsWithTitleAndTextInTheCustomLayout() throws Exception {
        // The time is taken before the call. A leftTime of "60" should give a trigger at now +
        // 60000 ms, with 5000 ms allowed for the call and the settling.
        long now = System.currentTimeMillis();
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.setPushEvent("60", "Energy full", "Come back and play"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 5000);
        // Nothing is posted until the alarm fires.
        assertEquals(0, notifications.size());
        alarms.fireAlarm(alarm);
        // Idling the main looper lets the fired alarm's work post the notification.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.raw.jpush_icon3, notification.getSmallIcon().getResId());
        assertEquals(R.layout.customer_notitfication_layout2, notification.contentView.getLayoutId());
        // Inflating the RemoteViews shows that the custom layout's own views hold the title and
        // text, not only the notification extras.
        View view = notification.contentView.apply(game, new FrameLayout(game));
        assertEquals("Energy full", ((TextView) view.findViewById(R.id.jpush_layout_title2)).getText().toString());
        assertEquals("Come back and play", ((TextView) view.findViewById(R.id.jpush_layout_text2)).getText().toString());
    }

    @Test
    public void aRotationKeepsTheGameActivityAndItsDelegates() throws Exception {
        // The orientation is flipped from whichever it currently is, so a real configuration
        // change is delivered.
        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        Game.controller.configurationChange(rotated);
        // The same instance means the activity was not recreated. The one new alarm that follows
        // shows the delegates still work after rotation.
        assertSame(game, Game.controller.get());
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.setPushEvent("60", "a", "b"));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void clearPushEventCancelsThePendingNotifications() throws Exception {
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.setPushEvent("60", "a", "b"));
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.setPushEvent("120", "c", "d"));
        // Two setPushEvent calls give two separate alarms, and clearPushEvent must remove both.
        assertEquals(2, alarms.getScheduledAlarms().size());
        Game.lua(game, Cocos2dxLuaJavaBridge::clearPushEvent);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void comingBackToTheForegroundClearsThePendingNotifications() throws Exception {
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.setPushEvent("60", "a", "b"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A full pause, stop, restart, start and resume cycle. The alarm that was pending before
        // it must be gone afterwards.
        Game.controller.pause().stop().restart().start().resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
