package com.fendedex.model;

/** The caller's rank in the current phase of a leaderboard (Gson target). */
public class LBoardRef {
	String boardId;
	int phase;
	int rank;
	int score;
}
