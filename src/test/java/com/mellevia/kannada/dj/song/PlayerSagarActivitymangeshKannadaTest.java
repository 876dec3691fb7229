/*
 * Robolectric tests for the player screen, each starting it through open with a stream, title and
 * artwork in the intent. AsyncTask work is routed to a paused executor, so the stream is only
 * prepared when a test calls background.runAll and then idles the main looper to deliver the
 * result. Playback time moves with the shadow looper clock, while real sleeps in await let the
 * activity's own progress thread run. A test can call open more than once; controller then drives
 * only the screen opened last.
 */
package com.mellevia.kannada.dj.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.mellevia.kannada.songs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerSagarActivitymangeshKannadaTest {
	/**
	 * Never fetched: ShadowMediaPlayer answers for it from the media info that open registers.
	 */
	private static final String STREAM = "http://songs.test/song.mp3";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds queued tasks until runAll, so a test chooses when preparation happens.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	/**
	 * Replaced on each open, so pause, stop and destroy act on the latest screen.
	 */
	private ActivityController<PlayerSagarActivitymangeshKannada> controller;

	/**
	 * Starts the screen on a 4-second stream; the stream is prepared by {@link #openPrepared()}. As on a
	 * device, its player reports a call that its state does not allow as an error.
	 */
	private PlayerSagarActivitymangeshKannada open(String artwork) {
		// The stream lasts 4000 ms and, with a preparation delay of 0, is ready as soon as it is
		// prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(4000, 0));
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSagarActivitymangeshKannada.class)
				.putExtra("STREAM", STREAM).putExtra("TITLE", "Song").putExtra("ARTWORK", artwork);
		controller = Robolectric.buildActivity(PlayerSagarActivitymangeshKannada.class, intent).setup();
		// Set after setup, so it covers every player call from here on.
		shadowOf(controller.get().mpPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return controller.get();
	}

	private PlayerSagarActivitymangeshKannada openPrepared() {
		PlayerSagarActivitymangeshKannada activity = open(null);
		// Run the queued preparation, then deliver what it posted to the main thread.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lets the activity's own threads, and the clock, run until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds: about 5 s of real time and 2 s of looper clock.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// Fails if the condition still does not hold after the last round.
		assertTrue(condition.getAsBoolean());
	}

	private static String text(PlayerSagarActivitymangeshKannada activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(PlayerSagarActivitymangeshKannada activity, int id) {
		// Returns the resource id the drawable was loaded from, to compare with R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensTheSongItsIntentNames() throws Exception {
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		SeekBar seekBar = activity.findViewById(R.id.seekBarmangeshKannada);

		assertEquals("Music Player", activity.getTitle().toString());
		assertEquals("Song", text(activity, R.id.title));
		assertEquals("Playing...", text(activity, R.id.ldmangeshKannada));
		// 4000 ms is formatted as 00:04.
		assertEquals("00:04", text(activity, R.id.durationmangeshKannada));
		assertTrue(activity.mpPlayer.isPlaying());
		// The maximum is set from the activity's progress thread, so it is awaited rather than
		// read at once.
		await(() -> seekBar.getMax() == 4000);
		LinearLayout banner = activity.findViewById(R.id.banner_container);
		// The banner holds exactly one view, the AdView.
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void playButtonPausesAndResumesOnlyOnceBuffered() {
		PlayerSagarActivitymangeshKannada activity = open(null);
		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		// Before preparation a click only shows a toast, and a drag neither starts playback nor
		// sets a status.
		assertEquals("Still Buffering", ShadowToast.getTextOfLatestToast());
		drag(activity, 2000);
		assertFalse(activity.mpPlayer.isPlaying());
		assertEquals("", text(activity, R.id.ldmangeshKannada));

		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		assertFalse(activity.mpPlayer.isPlaying());
		assertEquals("Paused!", text(activity, R.id.ldmangeshKannada));
		// The paused screen shows this icon; the playing one shows the icon checked below.
		assertEquals(R.drawable.mangeshkannadalack_18dp, image(activity, R.id.btnplaymangeshKannada));

		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		assertTrue(activity.mpPlayer.isPlaying());
		assertEquals("Playing..", text(activity, R.id.ldmangeshKannada));
		assertEquals(R.drawable.mangeshkannadaicdp, image(activity, R.id.btnplaymangeshKannada));
	}

	private static void drag(PlayerSagarActivitymangeshKannada activity, int to) {
		SeekBar seekBar = activity.findViewById(R.id.seekBarmangeshKannada);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		// Replays a finger drag: touch, move to the new position, release, then run what the
		// release posted.
		drag.onStartTrackingTouch(seekBar);
		seekBar.setProgress(to);
		drag.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStreamThatFailsToPrepareIsNotStarted() {
		// Setting this data source now throws, so preparation never succeeds.
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("unreachable"));
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		assertFalse(activity.mpPlayer.isPlaying());
		assertEquals("", text(activity, R.id.ldmangeshKannada));
	}

	@Test
	public void seekBarFollowsPlaybackAndSeeksWhereDragged() throws Exception {
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		SeekBar seekBar = activity.findViewById(R.id.seekBarmangeshKannada);
		// Moves the clock one second; the player's position follows it, and the progress thread
		// copies it to the bar.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		await(() -> seekBar.getProgress() >= 1000);
		assertEquals("00:01", text(activity, R.id.currentTimemangeshKannada));

		// Touching the bar alone pauses playback.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
		assertFalse(activity.mpPlayer.isPlaying());
		// Releasing seeks to 3000 and resumes.
		drag(activity, 3000);
		assertEquals(3000, activity.mpPlayer.getCurrentPosition());
		assertTrue(activity.mpPlayer.isPlaying());

		// Pausing with the button first means the later drag seeks but leaves playback paused.
		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		drag(activity, 2000);
		assertEquals(2000, activity.mpPlayer.getCurrentPosition());
		assertFalse(activity.mpPlayer.isPlaying());
	}

	@Test
	public void endOfTrackStopsAtTheStartAndPlaysAgain() {
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		// Five seconds passes the 4000 ms end, so completion has fired.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		assertEquals("Stopped!", text(activity, R.id.ldmangeshKannada));
		assertFalse(activity.mpPlayer.isPlaying());
		// Completion rewinds to 0, and the next click starts playback again.
		assertEquals(0, activity.mpPlayer.getCurrentPosition());
		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		assertTrue(activity.mpPlayer.isPlaying());
	}

	@Test
	public void timerShowsHoursOnlyWhenThereAreAny() {
		// Built without a lifecycle: formatting the timer needs no views.
		PlayerSagarActivitymangeshKannada activity = new PlayerSagarActivitymangeshKannada();
		// 65000 ms is 1 min 5 s, giving 01:05; 3725000 ms is 1 h 2 min 5 s, giving 1:02:05 with
		// the hour unpadded.
		assertEquals("01:05", activity.milliSecondsToTimer(65000));
		assertEquals("1:02:05", activity.milliSecondsToTimer(3725000));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void artworkIsCircledAndAnUnreadableOneKeepsThePlaceholder() throws Exception {
		// The artwork cannot be read; its placeholder is checked once the second load has had
		// time.
		ImageView missing = open("file:///nonexistent/art.png").findViewById(R.id.img_songsmangeshKannada);

		File art = folder.newFile("art.png");
		// A 120 by 80 red image, so the circle is 80 across.
		Bitmap wide = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(art)) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView artwork = open(art.toURI().toString()).findViewById(R.id.img_songsmangeshKannada);
		// Picasso loads off the main thread, so this waits for the circled bitmap.
		await(() -> artwork.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) artwork.getDrawable()).getBitmap().getWidth() == 80);

		Bitmap circled = ((BitmapDrawable) artwork.getDrawable()).getBitmap();
		assertEquals(80, circled.getHeight());
		// Corners fall outside the circle and are transparent; the centre keeps the red.
		assertEquals(0, Color.alpha(circled.getPixel(0, 0)));
		assertEquals(0, Color.alpha(circled.getPixel(79, 79)));
		assertEquals(Color.RED, circled.getPixel(40, 40));
		assertEquals(R.drawable.mangeshkannadaiclabmusic, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wakeLockAndProgressThreadLastUntilTheScreenIsDestroyed() throws Exception {
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The progress thread stops some time after destroy, so its end is awaited.
		await(() -> !activity.updateSeekBarmangeshKannada.isAlive());
	}

	@Test
	public void leavingTheScreenReleasesThePlayer() {
		PlayerSagarActivitymangeshKannada activity = openPrepared();
		MediaPlayer player = activity.mpPlayer;
		// Pausing releases the player into END and clears the field.
		controller.pause();
		assertNull(activity.mpPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// With no player left, a click and a drag must run without throwing.
		controller.resume();
		activity.findViewById(R.id.btnplaymangeshKannada).performClick();
		drag(activity, 2000);

		// Paused while still buffering.
		PlayerSagarActivitymangeshKannada buffering = open(null);
		controller.pause();
		PlayerSagarActivitymangeshKannada prepared = open(null);
		// Preparation finishes but its result is delivered only after the pause.
		background.runAll();
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		// Neither screen shows a status, so no late preparation result set one.
		assertEquals("", text(buffering, R.id.ldmangeshKannada));
		assertEquals("", text(prepared, R.id.ldmangeshKannada));
	}
}
