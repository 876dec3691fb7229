package com.mellevia.kannada.dj.song;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mellevia.kannada.songs.R;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Robolectric, as the screen's Android host, opens the player on the song given with
 * -Dstream, -Dtitle and -Dartwork, and prints what the screen shows each second until it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLaunch {

	@Test
	public void play() throws Exception {
		String stream = System.getProperty("stream");
		// Robolectric's player decodes nothing: it is told the stream's real length.
		try (AudioInputStream audio = AudioSystem.getAudioInputStream(new URL(stream))) {
			// Milliseconds from frames over frame rate: 88200 frames at 44100 frames per second
			// give 2000.
			long length = (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
			// A preparation delay of 0 lets the shadow player prepare without waiting.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo((int) length, 0));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSagarActivitymangeshKannada.class)
				.putExtra("STREAM", stream)
				.putExtra("TITLE", System.getProperty("title"))
				.putExtra("ARTWORK", System.getProperty("artwork"));
		ActivityController<PlayerSagarActivitymangeshKannada> controller =
				Robolectric.buildActivity(PlayerSagarActivitymangeshKannada.class, intent).setup();
		PlayerSagarActivitymangeshKannada activity = controller.get();

		String status;
		do {
			// Moves the main looper's clock one second per round, so the screen's timers and
			// completion fire.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// A short real pause, so that the activity's own progress thread polls the player.
			Thread.sleep(600);
			// Runs on the main thread whatever the progress thread posted during the pause.
			shadowOf(Looper.getMainLooper()).idle();
			status = text(activity, R.id.ldmangeshKannada);
			System.out.println(text(activity, R.id.title) + " | " + status + " | "
					+ text(activity, R.id.currentTimemangeshKannada) + " / " + text(activity, R.id.durationmangeshKannada));
		} while (!"Stopped!".equals(status));
		// Taking the screen through its remaining lifecycle lets it let go of the player and its
		// threads.
		controller.pause().stop().destroy();
	}

	private static String text(PlayerSagarActivitymangeshKannada activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
