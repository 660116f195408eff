package com.valroto.chess;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.BoardData;

/** A mating move ends play with the won picture; the challenge counts a win. */
public class MateTest extends GameTest {
	@Test
	public void mateWinsChallenge() throws Exception {
		title();
		key(D, OK, OK, OK);
		until(7);
		Field f = GameMenuScreen.class.getDeclaredField("board");
		f.setAccessible(true);
		BoardData p = GameBoard.getGame((GameBoard) f.get(s)).position;
		// Black king e10, red rooks a9 and i7, red king d1: rook i7-i10 mates.
		byte[] sq = new byte[256];
		// Every other square stays 0, so only these four pieces are on the board.
		sq[0x37] = 17;
		sq[0x43] = 13;
		sq[0x6b] = 13;
		sq[0xc6] = 9;
		p.squares = sq;
		p.clearHistory();
		// RT and four U reach the rook, OK selects it, three U and OK play the mating move.
		key(RT, U, U, U, U, OK, U, U, U, OK);
		until(8);
		shows(120, 130, 0x30a030);
		// Opponent 0 now counts one challenge and one win.
		assertEquals("挑战1次 胜率100%", ChallengeStats.getSummary(0));
		key(OK);
		until(10);
	}
}
