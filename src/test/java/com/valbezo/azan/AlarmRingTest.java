/*
 * Runs the app under Robolectric and checks what happens when alarms ring. An alarm for a slot
 * that is on starts the azan service, and one for a slot that is off starts nothing. The service
 * posts a foreground notification and plays the azan until it ends. The alarm screen plays,
 * snoozes or stops, and a boot broadcast reschedules every slot. Each test sets a fake local clock
 * through Driver.setClock, and a shared creation listener captures the app's latest MediaPlayer
 * for inspection.
 */
package com.valbezo.azan;

import static com.valbezo.azan.Driver.alarm;
import static com.valbezo.azan.Driver.alarmManager;
import static com.valbezo.azan.Driver.idle;
import static com.valbezo.azan.Driver.minuteAt;
import static com.valbezo.azan.Driver.next;
import static com.valbezo.azan.Driver.setClock;
import static com.valbezo.azan.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.valbezo.azan.Activity.Activity.AlamDialogActivity;
import com.valbezo.azan.Activity.Activity.DashboardActivity;
import com.valbezo.azan.Activity.Activity.WelcomeActivity;
import com.valbezo.azan.Activity.service.BackgroundAzanService;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /** The azan player that the app created last. */
    private MediaPlayer player;
    /**
     * The same URI registers the fake media and checks the notification channel's sound, so both
     * must name R.raw.azan of this package.
     */
    private final Uri azan = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.azan);
    private final Locale locale = Locale.getDefault();

    @Before
    public void azanPlays() {
        // Without registered info, the shadow player cannot load this source. A 3000 ms duration
        // with no preparation delay lets the azan finish after three seconds of looper time, which
        // the service test waits out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(azan.toString()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each new player replaces the previous one, so a test that builds a second alarm screen
        // inspects the second player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // Set before any app component runs, so Preferences calls that the tests make directly
        // have a context.
        Preferences.appContext = context;
    }

    @After
    public void realClock() {
        TimeZone.setDefault(null);
        Locale.setDefault(locale);
    }

    /**
     * Idles first so that work queued by a fired alarm runs. Each call takes the next started
     * service off the shadow's queue and gives its class name, or null when none was started.
     */
    private String startedService() {
        idle();
        Intent service = shadowOf(context).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void alarmOfSlotThatIsOnStartsAzanService() {
        // Request code 1 is the Fajr slot, due at 4:30 by default, so the slot's time is now when
        // it fires.
        setClock(4, 30);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        shadowOf(alarmManager()).fireAlarm(alarm(1));
        assertEquals(BackgroundAzanService.class.getName(), startedService());
    }

    @Test
    public void slotTurnedOffAtItsDefaultTimeStaysSilent() {
        setClock(4, 30);
        Preferences.setTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "1", false);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        shadowOf(alarmManager()).fireAlarm(alarm(1));
        assertNull(startedService());
    }

    @Test
    public void azanServiceGoesForegroundTitledBySlotAndPlays() {
        setClock(4, 30);
        BackgroundAzanService service = Robolectric.buildService(BackgroundAzanService.class,
                new Intent(context, BackgroundAzanService.class)).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // startForeground rejects an id of 0, so a non-zero id shows that the service really went
        // foreground.
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Fajr Azan Time", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AlamDialogActivity.class.getName(),
                shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(azan, context.getSystemService(NotificationManager.class).getNotificationChannel("1").getSound());
        assertTrue(player.isPlaying());

        // The azan ends: its player is freed and the service stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void alarmScreenPlaysShowsTimeSnoozesFiveMinutesOrStopsToHome() {
        // 9:00 gives a fixed displayed time and a snooze target of 9:05 today.
        setClock(9, 0);
        AlamDialogActivity screen = Robolectric.buildActivity(AlamDialogActivity.class).setup().get();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals("9:00 AM", text(screen, R.id.txt_time));

        screen.findViewById(R.id.btn_snooze).performClick();
        ScheduledAlarm snooze = alarm(0);
        // The snooze alarm has request code 0, apart from the slot codes 1 to 6; 9:00 plus five
        // minutes gives minute 9:05 today.
        assertEquals(minuteAt(0, 9, 5), snooze.getTriggerAtMs() / 60000);
        assertEquals("Alarm snoozed for 5 minutes", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
        assertTrue(screen.isFinishing());
        // No slot's time is now when the snooze alarm fires, and it rings.
        shadowOf(alarmManager()).fireAlarm(snooze);
        assertEquals(BackgroundAzanService.class.getName(), startedService());

        screen = Robolectric.buildActivity(AlamDialogActivity.class).setup().get();
        screen.findViewById(R.id.btn_stop).performClick();
        assertFalse(player.isPlaying());
        assertTrue(screen.isFinishing());
        // Stop must have asked for WelcomeActivity; next skips other started intents to find it.
        next(screen, WelcomeActivity.class);
    }

    @Test
    public void bootSchedulesAllSixSlotsFromSavedTimesPastOnesTomorrow() {
        // At noon, 4:30 and the saved 11:15 have passed and move to tomorrow, while 13:00 and
        // 20:30 fall today.
        setClock(12, 0);
        // The saved times keep English AM/PM whatever the phone's language.
        Locale.setDefault(Locale.KOREA);
        Preferences.setTimeSettings("alarm_time2", "11:15 AM");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // All six slots are on in this test, so boot schedules six alarms.
        assertEquals(6, shadowOf(alarmManager()).getScheduledAlarms().size());
        assertEquals(minuteAt(1, 4, 30), alarm(1).getTriggerAtMs() / 60000);
        assertEquals(minuteAt(1, 11, 15), alarm(2).getTriggerAtMs() / 60000);
        assertEquals(minuteAt(0, 13, 0), alarm(3).getTriggerAtMs() / 60000);
        assertEquals(minuteAt(0, 20, 30), alarm(6).getTriggerAtMs() / 60000);
    }
}
