package com.fendedex.model;

/** The caller's rank in the current phase of a leaderboard (Gson target). */
public class LBoardRef {
	/**
	 * Gson fills these fields, so they must keep the reply's key names.
	 */
	String boardId;
	int phase;
	int rank;
	int score;

	public String getBoardId() {
		return boardId;
	}

	public int getPhase() {
		return phase;
	}

	public int getRank() {
		return rank;
	}

	public int getScore() {
		return score;
	}
}
