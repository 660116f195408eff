package com.valroto.chess;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Records are read back from the record store; after a pause the canvas resumes when shown. */
public class RestartTest extends GameTest {
	@Test
	public void recordsAndResume() throws Exception {
		title();
		ChallengeStats.recordResult(2, true);
		Field f = ChallengeStats.class.getDeclaredField("stats");
		f.setAccessible(true);
		// Emptying the static cache makes the next read come from the record store.
		f.set(null, null);
		key(D, OK, RT, RT, OK);
		until(11);
		card("挑战1次 胜率100%\n" + Opponents.DESCRIPTIONS[2] + "\n");
		MIDletAccess m = MIDletBridge.getMIDletAccess(GameMidlet.getInstance());
		m.pauseApp();
		// Paused, R is only queued, so the state stays 11; after startApp it is handled and leads
		// to 10.
		key(R);
		assertEquals(11, s.state);
		m.startApp();
		until(10);
	}
}
